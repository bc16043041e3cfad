/*
 * Wraps one private preference file. The text getters return "0" for a value that was never
 * stored; the boolean and int getters have their own defaults. Every setter commits with apply,
 * which updates memory at once and writes to disk in the background. A get right after a set
 * therefore already sees the new value.
 */
package com.elnodex.cgd.data.local

import android.content.Context
import android.content.SharedPreferences
import com.elnodex.cgd.AppConfig

/**
 * The app's stored values, in the preference file AppConfig.MYPREFERENCES. "0" marks a text value
 * that was never stored.
 */
class MyPreferenceManager(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(AppConfig.MYPREFERENCES, Context.MODE_PRIVATE)

    /**
     * Storing null through putString removes the key, so a later get returns "0" again.
     */
    private fun put(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    fun getToken(): String? = preferences.getString("token", "0")
    fun setToken(token: String?) = put("token", token)

    fun getDeviceID(): String? = preferences.getString("deviceId", "0")
    fun setDeviceID(deviceId: String?) = put("deviceId", deviceId)

    fun getUserProfile(): String? = preferences.getString("userProfile", "0")
    fun setUserProfile(json: String) = put("userProfile", json)

    fun getGcmToken(): String? = preferences.getString("gcmToken", "0")
    fun setGcmToken(token: String) = put("gcmToken", token)

    fun getAdsRotation(): String? = preferences.getString("adsRotation", "0")
    fun setAdsRotation(json: String) = put("adsRotation", json)

    /**
     * Defaults to true until it is set to false.
     */
    fun getShowPopupMain(): Boolean = preferences.getBoolean("showPopupMain", true)
    fun setShowPopupMain(isShow: Boolean) = preferences.edit().putBoolean("showPopupMain", isShow).apply()

    /**
     * Defaults to false until it is set to true.
     */
    fun getPopupMainFinish(): Boolean = preferences.getBoolean("popupMainFinish", false)
    fun setPopupMainFinish(isFinish: Boolean) = preferences.edit().putBoolean("popupMainFinish", isFinish).apply()

    /**
     * 0 until a value is stored.
     */
    fun getDayOpen(): Int = preferences.getInt("dayOpen", 0)
    fun setDayOpen(dayOpen: Int) = preferences.edit().putInt("dayOpen", dayOpen).apply()

    fun setTimeDailyPopup(timeDailyPopup: Long) = preferences.edit().putLong("timeDailyPopup", timeDailyPopup).apply()
}
