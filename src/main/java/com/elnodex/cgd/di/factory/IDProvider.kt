package com.elnodex.cgd.di.factory

import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * Gives the id a device is known by: Android's id for this app, or a new random one where the
 * device has none.
 */
class IDProvider(private val context: Context) {

    fun getID(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: UUID.randomUUID().toString()
}
