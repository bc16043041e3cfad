/*
 * Turns Firebase Cloud Messaging events into local effects: a new token is stored through
 * MyPreferenceManager, and each incoming data message becomes a system notification while the
 * stored user profile is not "0". sendNotification reads the fields from the data map and asks
 * AppUtil.openShop for the activity intent that matches contentType. It attaches the fields as
 * extras and posts the notification on the "Default" channel. Both helpers are injected lazily by
 * Koin, so they are resolved on first use inside a callback.
 */
package com.elnodex.cgd.common.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.AppUtil
import com.elnodex.cgd.data.local.MyPreferenceManager
import org.koin.android.ext.android.inject

class AppGcmService : FirebaseMessagingService() {

    val appUtil: AppUtil by inject()
    val myPreferenceManager: MyPreferenceManager by inject()

    /**
     * Called by FCM when a registration token is issued or rotated; each new value overwrites the
     * stored one through setGcmToken.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        saveToken(token)
    }

    private fun saveToken(token: String) {
        myPreferenceManager.setGcmToken(token)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun onMessageSent(s: String) {
        super.onMessageSent(s)
    }

    override fun onSendError(s: String, e: Exception) {
        super.onSendError(s, e)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A stored profile of "0" suppresses every notification. Only the data map is read; any
        // notification payload in the RemoteMessage is ignored.
        if (myPreferenceManager.getUserProfile() != "0") {
            sendNotification(remoteMessage.data)
        }
    }

    inner class EventUpdateProfile(var readGroups: String)

    /**
     * Missing keys give null. A null contentType posts nothing, and a null or empty title falls
     * back to message. Example: {message=Hi, contentType=notifications} shows "Hi" and opens
     * NotificationDetailActivity, while contentType=promo opens MainActivity.
     */
    private fun sendNotification(messageBody: Map<String, String>) {
        var message: String? = ""
        var title: String? = ""
        var badge: String? = ""
        var contentType: String? = ""
        var id: String? = ""

        try {
            message = messageBody["message"]
            try {
                title = messageBody["title"]
            } catch (e: Exception) {
                title = " "
            }
            badge = messageBody["badge"]
            contentType = messageBody["contentType"]
            id = messageBody["id"]

        } catch (e: Throwable) {
            // fields not read yet stay empty
        } finally {
            // Posting happens in finally, so it runs with whatever fields were read before any
            // failure; only a missing contentType stops it.
            if (contentType != null) {
                if (title == null || title == "") {
                    title = message
                }
                val intent = appUtil.openShop(contentType)
                val bundle = Bundle()

                // The "notification" marker and the raw fields travel as extras to whichever
                // activity openShop chose.
                bundle.putString("notification", "notification")
                bundle.putString("messageBody", message)
                bundle.putString("id", id)
                bundle.putString("contentType", contentType)
                intent.putExtras(bundle)

                // Every push uses request code 0, and FLAG_ONE_SHOT lets the intent fire only
                // once. FLAG_UPDATE_CURRENT gives a pending intent not yet fired this push's extras.
                val pendingIntent = PendingIntent.getActivity(
                    applicationContext, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
                )

                // the badge value is parsed but not shown
                badge?.toIntOrNull()

                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                // The channel id "Default" must match the channel created below. The app name is
                // the title line and the push title (or message) is the body, shown in full
                // through BigTextStyle; auto-cancel dismisses it on tap.
                val notificationBuilder = NotificationCompat.Builder(this, "Default")
                    .setSmallIcon(R.mipmap.ic_round)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(title)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(title))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)


                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists leaves the user's settings for it
                    // unchanged, so doing this on every push keeps one channel.
                    val channel = NotificationChannel(
                        "Default",
                        "Default channel",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationManager.createNotificationChannel(channel)
                }
                // With the fixed id 1, each push replaces the notification still shown instead of
                // adding another.
                notificationManager.notify(1, notificationBuilder.build())
            }
        }
    }
}
