package com.elnodex.cgd.common.util

import android.os.Build
import java.io.File

/**
 * Signs of a rooted device that RootBeer does not look for: a test-keys build, an su binary in the
 * usual places, or a superuser app.
 */
object RootUtil {

    private val suPaths = arrayOf(
        "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
        "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
    )

    fun isDeviceRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }
}
