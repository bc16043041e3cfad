/*
 * Shows a report's chart page in a WebView and lets the user download and open the report's
 * spreadsheet. onCreate keeps the intent and hands off to initActivity. init reads the serialized
 * "report" extra, builds the page address and picks the download link, then starts the WebView.
 * The Excel button runs a DownloadTask that shows percent progress and, once done, opens the saved
 * file through FileProvider.
 */
package com.elnodex.cgd.ui.webview.graph

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.content.FileProvider
import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.DownloadTask
import com.elnodex.cgd.data.model.Report
import com.elnodex.cgd.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_report.*
import java.io.File

class WebviewReportActivity : BaseActivity(){
    private lateinit var activityIntent : Intent
    private var url = ""
    private var report = Report("")
    /**
     * Stays empty unless the report has at least one file path, and an empty value makes the
     * button show a not-found toast.
     */
    private var downloadUrl: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        activityIntent = intent
        initActivity()
    }
    override fun init() {
        val bundle = intent.extras
        // Without a "report" extra, the title, address and download link keep their defaults and
        // no page is loaded.
        if (bundle != null && bundle.containsKey("report")){
            report = bundle.getSerializable("report") as Report
            // "\\n" is the two-character text backslash-n rather than a newline, so only that
            // literal sequence becomes a space.
            txt_title.text = report.title?.replace("\\n", " ")
            // The report id is appended directly to the decoded base, so an id of "42" gives the
            // base followed by "42".
            url = String(Base64.decode("aHR0cDovL2FwcGNlbnRlci5jZ2QuZ28udGg6ODAvY21zL3JlcG9ydC1jaGFydC5odG1sP21hbmFnZWtleT1CQVNScTgzQ0V0SnJxRXk5VzZ5aWMzcHpSNXA2aDNMNiZpZD0=", 0)) + report.id

            if(!report.filesPath.isNullOrEmpty()){
                // Only the first file path is offered for download.
                downloadUrl = appUtil.getDownloadUrl(report.filesPath!![0])
            }
            initWebView(url)
        }

    }

    override fun setViewListener() {
        btn_excel.setOnClickListener{
            if(downloadUrl.isNullOrEmpty()){
                Toast.makeText(this,resources.getString(R.string.alert_notfound),Toast.LENGTH_SHORT).show()
            }else {
                download(downloadUrl!!)
            }
        }
    }

    override fun setObserver() {

    }

    private fun initWebView(url: String?) {
        val settings = webview.settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.builtInZoomControls = false
        settings.loadWithOverviewMode = true
        webview.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        progressBar.visibility = View.VISIBLE
        webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                // Returning true after loading the link in this same view keeps navigation inside
                // the WebView.
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                progressBar.visibility = View.GONE
            }

            // The spinner is hidden on a load error, but no message is shown.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                progressBar.visibility = View.GONE
            }
        }
        webview.loadUrl(url ?: "")

    }
    private fun download(url : String) {
        progressDownload.visibility = View.VISIBLE
        // The callbacks, in order, handle progress percent, success with the saved file path, and
        // failure.
        val task = DownloadTask({ percent ->
            val progressString = resources.getString(R.string.loading) + " " +  percent.toString() + "%"
            txt_progress.text = progressString
        },{ filepath ->
            progressDownload.visibility = View.GONE
            try {
                val i = Intent()
                val file = File(filepath)
                val uri = FileProvider.getUriForFile(this, resources.getString(R.string.authority_file), file)
                i.action = Intent.ACTION_VIEW
                // Lets the viewing app read the content URI without needing file permissions.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                i.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                startActivity(i)
            }
            catch (e: ActivityNotFoundException) {
                Toast.makeText(this, resources.getString(R.string.alert_open_file), Toast.LENGTH_SHORT).show()
            }
            catch (e: Exception) {
                Toast.makeText(this,resources.getString(R.string.alert_error), Toast.LENGTH_SHORT).show()
            }
        },{
            progressDownload.visibility = View.GONE
            Toast.makeText(this,resources.getString(R.string.alert_error), Toast.LENGTH_SHORT).show()
        })
        // Each download writes to the same temp.xlsx path.
        task.taskFilePath = appUtil.createFilePath("temp.xlsx")
        task.taskDownloadLink = url
        task.execute()
    }

    override fun onResume() {
        super.onResume()
    }
}
