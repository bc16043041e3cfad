/*
 * Shows a web page whose address and title arrive as intent extras, inside the activity_web
 * layout. onCreate sets the layout and stores the intent before calling initActivity. init reads
 * the extras, and only a non-empty "url" extra leads to initWebview, which configures the WebView,
 * installs a client and starts the load. The progress overlay is shown before loading and hidden
 * when a page finishes or an error arrives, and failed PDF addresses are handed to an external
 * viewer.
 */
package com.elnodex.cgd.ui.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast
import com.elnodex.cgd.R
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.ui.BaseActivity

class WebviewActivity : BaseActivity() {
    /**
     * Starts as an empty string and is overwritten with the "url" extra, which can be null if that
     * key maps to null.
     */
    private var url: String? = ""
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
            // Each extra is checked on its own, so a bundle without "url" still sets the title but
            // loads nothing and shows no error.
            if (extraBundle.containsKey("title")) {
                findViewById<MyNoHLTextView>(R.id.txt_title).text = extraBundle.getString("title")
            }
            if (extraBundle.containsKey("url")) {
                url = extraBundle.getString("url")

                // A null or empty url shows the error toast instead of loading, so initWebview
                // always receives a non-empty address.
                if (!url.isNullOrEmpty()) {
                    initWebview()
                } else {
                    Toast.makeText(this, resources.getString(R.string.alert_error), Toast.LENGTH_SHORT).show()
                }
            }
            // This runs after the "title" check, so when both extras are present this fixed text
            // replaces the title from the intent.
            if (extraBundle.containsKey("isChatBot")) {
                extraBundle.getBoolean("isChatBot")
                findViewById<MyNoHLTextView>(R.id.txt_title).text = "แชทบอท"
            }
        }
    }

    private fun initWebview() {

        findViewById<WebView>(R.id.webview).settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            builtInZoomControls = true
            loadWithOverviewMode = true
        }
        findViewById<WebView>(R.id.webview).scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        // Passing true also deletes the disk cache files, so each opening fetches the page fresh.
        findViewById<WebView>(R.id.webview).clearCache(true)
        findViewById<LinearLayout>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            // Loading the address here and returning true keeps followed links inside this WebView
            // instead of passing them to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                findViewById<LinearLayout>(R.id.progressBar).visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                findViewById<LinearLayout>(R.id.progressBar).visibility = View.GONE
                // PDFs can't be shown in the WebView; hand them to an external viewer
                if (failingUrl.contains(".pdf")) {
                    // The check above is a plain substring match, so an address such as
                    // .../report.pdf?id=1 also qualifies; the intent pairs that address with an
                    // explicit PDF MIME type.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(failingUrl), "application/pdf")
                    try {
                        // If no installed app handles application/pdf, startActivity throws
                        // ActivityNotFoundException and the alert_open_file toast is shown
                        // instead.
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this@WebviewActivity, resources.getString(R.string.alert_open_file), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Other failures show the WebView's own error description.
                    Toast.makeText(this@WebviewActivity, description, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
        // The elvis fallback only satisfies the nullable type, because the only caller has already
        // rejected null and empty values.
        findViewById<WebView>(R.id.webview).loadUrl(url ?: "")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setViewListener() {

    }

    override fun setObserver() {

    }
}
