/*
 * Shows the welfare screen with its title and, when the web button is tapped, opens
 * WebviewExternalActivity with a title and the "web_welfare" category passed as intent extras.
 * Screen setup goes through initActivity from BaseActivity. The setObserver and
 * onConfigurationChanged overrides add nothing beyond the base behaviour.
 */
package com.elnodex.cgd.ui.content.welfare

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.RelativeLayout

import com.elnodex.cgd.R
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.ui.BaseActivity
import com.elnodex.cgd.ui.webview.external.WebviewExternalActivity

class WelfareActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welfare)
        initActivity()
    }

    override fun init() {
        findViewById<MyNoHLTextView>(R.id.txt_title).text = resources.getString(R.string.welfare)
    }

    override fun setViewListener() {
        // Each tap starts a new WebviewExternalActivity, and this screen stays on the back stack
        // under it.
        findViewById<RelativeLayout>(R.id.btn_web).setOnClickListener {
            val intent = Intent(this, WebviewExternalActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.welfare_web))
            intent.putExtra("category", "web_welfare")
            startActivity(intent)
        }
    }

    override fun setObserver() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

}
