/*
 * Shows a web page whose address is fetched from the server rather than passed in, using the
 * activity_web layout. init reads the "category" extra and asks WebviewExternalViewModel to load
 * either the pension entry or an external link. setObserver wires the view model's LiveData so
 * that loading toggles the progress overlay, alertMessage shows a toast, and a delivered link or
 * pension entry calls initWebView. The WebView is therefore configured only after the asynchronous
 * request answers.
 */
package com.elnodex.cgd.ui.webview.external

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast
import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.ui.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class WebviewExternalActivity : BaseActivity() {
    /**
     * Supplied through Koin's viewModel delegate, so the instance is created lazily on first
     * access and kept across configuration changes.
     */
    private val webviewExternalViewModel: WebviewExternalViewModel by viewModel()

    private var category: String? = ""
    private lateinit var activityIntent: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        activityIntent = intent
        initActivity()
    }

    override fun init() {
        val extraBundle = intent.extras
        if (extraBundle != null) {
            if (extraBundle.containsKey("title")) {
                findViewById<MyNoHLTextView>(R.id.txt_title).text = extraBundle.getString("title")
            }
            if (extraBundle.containsKey("category")) {
                category = extraBundle.getString("category")
                if (!category.isNullOrEmpty()) {
                    // Only the exact value "web_pension" takes the pension path; every other
                    // non-empty category goes to loadExternalLink, which maps it to a link field.
                    if (category == "web_pension"){
                        webviewExternalViewModel.loadPension()
                    } else {
                        category?.let { webviewExternalViewModel.loadExternalLink(it) }
                    }
                } else {
                    // A present but null or empty category gives this toast, while a missing
                    // "category" key shows nothing.
                    Toast.makeText(this, getString(R.string.alert_error), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun setViewListener() {

    }

    override fun setObserver() {
        webviewExternalViewModel.loading.observe(this, {
            if (it) {
                findViewById<LinearLayout>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.progressBar).visibility = View.GONE
            }
        })

        webviewExternalViewModel.alertMessage.observe(this, {
            // Messages containing "Resource:" are turned into a string resource id by
            // FunctionUtil.getResourceIdFromViewModel and shown as localized text; any other
            // message is shown as it is.
            if (it.contains("Resource:")) {
                Toast.makeText(this, getString(FunctionUtil.getResourceIdFromViewModel(it)), Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })

        webviewExternalViewModel.link.observe(this, {
            initWebView(it)
        })

        webviewExternalViewModel.pension.observe(this, {
            // Only the first Menu of the result is used: its title replaces the intent title, and
            // its url is loaded only if non-empty.
            val url = it[0].url
            findViewById<MyNoHLTextView>(R.id.txt_title).text = it[0].title
            if(!url.isNullOrEmpty()) {
                initWebView(url)
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initWebView(url: String) {
        findViewById<WebView>(R.id.webview).settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            // Unlike WebviewActivity, zoom controls stay off here and the cache is not cleared
            // before loading.
            builtInZoomControls = false
            loadWithOverviewMode = true
        }
        findViewById<WebView>(R.id.webview).scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        findViewById<LinearLayout>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                findViewById<LinearLayout>(R.id.progressBar).visibility = View.GONE
            }

            // Load errors only hide the progress overlay; no message is shown and no external
            // viewer is tried.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                findViewById<LinearLayout>(R.id.progressBar).visibility = View.GONE
            }
        }
        findViewById<WebView>(R.id.webview).loadUrl(url)
    }
}
