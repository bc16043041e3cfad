/*
 * Gives callers one place to read and write the session token, device ID, user profile, ad
 * rotation and popup flags held by MyPreferenceManager. Simple values pass straight through to the
 * preference manager. User and AdsRotation objects are turned into JSON with Gson on write and
 * parsed back on read. A fresh Gson is built on each call, and the only state kept here is the
 * injected preference manager.
 */
package com.elnodex.cgd.data.repository

import com.google.gson.Gson
import com.elnodex.cgd.data.local.MyPreferenceManager
import com.elnodex.cgd.data.model.AdsRotation
import com.elnodex.cgd.data.model.User

class CommonRepository(private val myPreferenceManager: MyPreferenceManager) {

    fun setToken(token: String) {
        myPreferenceManager.setToken(token)
    }

    fun getToken(): String? {
        return myPreferenceManager.getToken()
    }

    fun setDeviceID(deviceId: String) {
        myPreferenceManager.setDeviceID(deviceId)
    }

    fun getDeviceID(): String? {
        return myPreferenceManager.getDeviceID()
    }

    fun setUserProfile(user: User) {
        val json = Gson().toJson(user)
        myPreferenceManager.setUserProfile(json)
    }

    // "0" marks a profile that was never stored
    fun getUserProfile(): User? {
        val gson = Gson()
        val json: String? = myPreferenceManager.getUserProfile()
        // When the stored string is "0", takeIf gives null, so the safe call skips parsing and the
        // method returns null; any other string is parsed by Gson into a User.
        val user = gson.takeIf { json != "0" }?.fromJson(json, User::class.java)
        return user
    }
    fun getGcmToken(): String? {
        return myPreferenceManager.getGcmToken()
    }

    fun setAdsRotation(adsRotation: AdsRotation) {
        val json = Gson().toJson(adsRotation)
        myPreferenceManager.setAdsRotation(json)
    }
    fun getAdsRotation(): AdsRotation? {
        val gson = Gson()
        val json = myPreferenceManager.getAdsRotation()
        // This uses the same "0" check as getUserProfile; a stored string that is not valid JSON
        // makes Gson throw here rather than return null.
        val adsRotation = gson.takeIf { json != "0" }?.fromJson(json, AdsRotation::class.java)
        return adsRotation
    }
    fun getShowPopupMain() : Boolean {
        return myPreferenceManager.getShowPopupMain()
    }
    fun setShowPopupMain(isShow : Boolean) {
        myPreferenceManager.setShowPopupMain(isShow)
    }
    fun getPopupMainFinish(): Boolean {
        return myPreferenceManager.getPopupMainFinish()
    }

    fun setPopupMainFinish(isFinish: Boolean) {
        myPreferenceManager.setPopupMainFinish(isFinish)
    }
    fun getDayOpen() : Int{
        return myPreferenceManager.getDayOpen()
    }
    fun setDayOpen(dayOpen: Int) {
        myPreferenceManager.setDayOpen(dayOpen)
    }
    fun setTimeDailyPopup(timeDailyPopup : Long) {
        myPreferenceManager.setTimeDailyPopup(timeDailyPopup)
    }

}
