package com.elnodex.cgd.ui.webview.nativ

import android.os.Bundle
import android.webkit.WebView
import com.elnodex.cgd.R
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.ui.BaseActivity

/**
 * Shows an item written in the app's editor: the "title" extra and the HTML of the "desc" extra.
 */
class NativeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        initActivity()
    }

    override fun init() {
        findViewById<MyNoHLTextView>(R.id.txt_title).text = intent.getStringExtra("title")
        val html = appUtil.getStyledFontWebview(this, intent.getStringExtra("desc") ?: "")
        findViewById<WebView>(R.id.webview).loadDataWithBaseURL("", html, "text/html", "UTF-8", "")
    }

    override fun setViewListener() {
    }

    override fun setObserver() {
    }
}
