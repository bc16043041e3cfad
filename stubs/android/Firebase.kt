// Stand-in for Firebase Cloud Messaging: no Play services or Firebase servers here. Topics are kept
// in memory; the host hands messages and tokens to the service directly.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task

class FirebaseMessaging private constructor() {
    val topics = LinkedHashSet<String>()

    fun subscribeToTopic(topic: String): Task<Void?> {
        topics.add(topic)
        return Task.done(null)
    }

    companion object {
        private val instance = FirebaseMessaging()
        fun getInstance() = instance
    }
}

abstract class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
    open fun onNewToken(token: String) {}
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}
    open fun onDeletedMessages() {}
    open fun onMessageSent(s: String) {}
    open fun onSendError(s: String, e: Exception) {}
}

class RemoteMessage(val data: Map<String, String>)
