/*
 * Loads the page in the "url" extra into a WebView with JavaScript on, under the "title" extra.
 * The progress overlay shows from the start of the load until the page finishes. A missing url
 * extra loads an empty string.
 */
package com.elnodex.cgd.ui.preview

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.elnodex.cgd.R
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.ui.BaseActivity

/**
 * Shows a document's preview page (the "url" extra) under the "title" extra.
 */
class WebPreviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        initActivity()
    }

    override fun init() {
        findViewById<MyNoHLTextView>(R.id.txt_title).text = intent.getStringExtra("title")
        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        // Shown before the load starts; onPageFinished hides it again.
        findViewById<LinearLayout>(R.id.progressBar).visibility = View.VISIBLE
        // The client is set before loadUrl, so this load's finish callback is not missed.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                findViewById<LinearLayout>(R.id.progressBar).visibility = View.GONE
            }
        }
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun setViewListener() {
    }

    override fun setObserver() {
    }
}
