/*
 * Holds ad settings: the three Int fields default to zero, and the three lists, including
 * SplashAds entries, start empty.
 */
package com.elnodex.cgd.data.model

import java.util.ArrayList

class AdsRotation {
    var loading: Int = 0
    var popup: Int = 0
    var popupMain: Int = 0
    var imagesMobile: ArrayList<String> = ArrayList()
    var imagesTablet: ArrayList<String> = ArrayList()
    var splashAds: ArrayList<SplashAds> = ArrayList()
}
