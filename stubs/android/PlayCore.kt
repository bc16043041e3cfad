// Stand-in for Play Core's in-app update: there is no Play Store here, so no update is ever
// available.
package com.google.android.play.core.appupdate

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.core.install.model.UpdateAvailability

object AppUpdateManagerFactory {
    fun create(context: Context) = AppUpdateManager()
}

class AppUpdateManager {
    val appUpdateInfo: Task<AppUpdateInfo> = Task.done(AppUpdateInfo())
}

class AppUpdateInfo {
    fun updateAvailability() = UpdateAvailability.UPDATE_NOT_AVAILABLE
    fun isUpdateTypeAllowed(type: Int) = false
}
