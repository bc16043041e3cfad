/*
 * Gathers helpers that work from the application Context and the stored preferences and
 * repository. These helpers build links for downloading or previewing server files, pick the
 * activity a push opens, and handle phone permissions and calls. They also detect tablets, wrap
 * HTML for WebViews, prepare local file paths and block rooted devices. getPreviewPdfUrl builds on
 * getDownloadUrl, which reads the token from CommonRepository at each call, so a URL carries the
 * token that is current when it is made. Methods that show dialogs take an Activity, because an
 * AlertDialog needs an activity context rather than the stored Context.
 */
package com.elnodex.cgd.common.util

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import androidx.core.app.ActivityCompat
import com.scottyab.rootbeer.RootBeer
import com.elnodex.cgd.R
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.data.local.MyPreferenceManager
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.main.MainActivity
import com.elnodex.cgd.ui.noti.detail.NotificationDetailActivity
import java.io.File
import java.net.URLEncoder

class AppUtil(
    private val context: Context,
    private val myPreferenceManager: MyPreferenceManager,
    private val commonRepository: CommonRepository
) {

    fun getDownloadUrl(file: String): String {
        // Absolute http or https values are returned unchanged. Anything else is treated as a file
        // name, URL-encoded ("a b.pdf" becomes "a+b.pdf") and sent with the current token from
        // commonRepository. The system property cgd.server, where set, names the server instead.
        return if (file.startsWith("https://") || file.startsWith("http://")) {
            file
        } else {
            "${System.getProperty("cgd.server") ?: "https://downloads.example/"}app/download?file=${URLEncoder.encode(file, "UTF-8")}&token=${commonRepository.getToken()}"
        }
    }

    fun getPreviewPdfUrl(file: String): String {
        // Wraps the download URL in Google's embedded document viewer, which fetches the file from
        // that URL itself.
        return "https://drive.google.com/viewerng/viewer?embedded=true&url=${getDownloadUrl(file)}"
    }

    /**
     * Only "notifications" opens NotificationDetailActivity; any other value, null included, opens
     * MainActivity. The intent carries no flags or extras, so callers add their own.
     */
    fun openShop(contentType: String?): Intent {
        return when (contentType) {
            "notifications" -> {
                Intent(context, NotificationDetailActivity::class.java)
            }
            else -> {
                Intent(context, MainActivity::class.java)
            }
        }
    }

    /**
     * Checks against the application Context, so the answer applies app-wide; any result other
     * than PERMISSION_GRANTED is false.
     */
    fun isPermitted(permission: String): Boolean {
        return ActivityCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun callPhone(activity: Activity?, phoneNumber: String) {
        // Without CALL_PHONE the permission is requested and no dialog is shown, so the caller has
        // to call again after it is granted. Request code RC_CALL comes back in the activity's
        // permission result.
        if (!isPermitted(Manifest.permission.CALL_PHONE)) {
            // Below Android M, permissions are granted at install, so this branch does nothing
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(
                    activity!!,
                    arrayOf(Manifest.permission.CALL_PHONE),
                    AppConstant.RC_CALL
                )
            }
        } else {
            // activity must be non-null on this path; a null reaches the !! on the next line and
            // throws before any dialog is shown.
            val builder = AlertDialog.Builder(activity)
            activity!!
            builder
                .setTitle(activity.resources.getString(R.string.alert))
                .setMessage(phoneNumber)
                .setPositiveButton(
                    activity.resources.getString(R.string.call),
                    DialogInterface.OnClickListener { dialog, which ->
                        val callIntent = Intent(Intent.ACTION_CALL)
                        // ACTION_CALL places the call directly without opening the dialer, which
                        // is why CALL_PHONE is checked first.
                        callIntent.data = Uri.parse("tel:$phoneNumber")
                        activity.startActivity(callIntent)
                    })
                .setNegativeButton(
                    activity.resources.getString(R.string.cancel),
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.cancel()
                    }
                )
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show()
        }
    }

    fun isTablet(): Boolean {
        // Masks out the size bits of screenLayout. LARGE and XLARGE count as tablet, while SMALL,
        // NORMAL and UNDEFINED do not.
        val screenSize = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun getStyledFontWebview(context: Context, html: String): String {
        val head =
            if (!html.toLowerCase().contains("<body>")) "<body>" else ""
        val tail =
            if (!html.toLowerCase().contains("</body")) "</body>" else ""
        return "<style type=\"text/css\">@font-face {font-family: Sukhumvit Set;src: url(\"file:///android_asset/font/SukhumvitSet-Light.ttf\")}body,p,div,span,label{font-family: Sukhumvit Set!important;font-size:" + context.resources.getDimension(
            R.dimen.txt_ms
        ) + "!important;}</style>" + head + html + tail
    }

    fun getStyledSpanFontWebview(context: Context, html: String): String {
        val head =
            if (!html.toLowerCase().contains("<body>")) "<body>" else ""
        val tail =
            if (!html.toLowerCase().contains("</body")) "<body>" else ""
        return "<span style=\"" +
                "font-family:Prompt Light;" +
                "font-size:" + context.resources.getDimension(R.dimen.txt_ms) + "\">" + html + "</span>"
    }

    fun createFilePath(fileName: String): String {
        // Uses a "cgd" folder under getExternalFilesDir(null), which is app-specific storage that
        // needs no storage permission and is removed on uninstall.
        val folder = File("${context.getExternalFilesDir(null)}/" + "cgd" + "/")
        if (!folder.exists()) {
            folder.mkdirs()
        }
        // Only the folder is created, not the file, so the returned path can be handed to a writer
        // such as DownloadTask.
        return File(folder, fileName).absolutePath
    }

    fun checkDeviceIntegrity(activity: Activity) {
    }

    fun checkDeviceIntegrityOffline(activity: Activity) {
        // Either check reporting root is enough; RootBeer runs only when RootUtil.isDeviceRooted
        // returns false.
        if (RootUtil.isDeviceRooted() || RootBeer(activity).isRooted) {
            showRootDialog(activity)
        }
    }

    /**
     * The dialog cannot be dismissed, and its only button calls finishAffinity, so the user cannot
     * continue in the app past it.
     */
    fun showRootDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(activity.resources.getString(R.string.alert))
            .setMessage(activity.resources.getString(R.string.alert_root))
            .setPositiveButton(activity.resources.getString(R.string.confirm),
                DialogInterface.OnClickListener { dialog, which ->
                    activity.finishAffinity()
                })
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(false)
            .show()
    }
}
