/*
 * Checks that the splash leads to home and that the banner pager holds only the server's banners
 * that have passed QC: three of four.
 */
package com.elnodex.cgd

import androidx.viewpager2.widget.ViewPager2
import com.elnodex.cgd.R
import org.junit.Assert.assertEquals
import org.junit.Test

class LaunchTest : AppTest() {

    @Test
    fun splashOpensHomeWithTheServersBanners() {
        val main = startApp()
        val banner = main.findViewById<ViewPager2>(R.id.banner)
        waitFor { banner.adapter?.itemCount ?: 0 > 0 }
        // Four banners are stored; one has not passed QC.
        assertEquals(3, banner.adapter!!.itemCount)
    }
}
