/*
 * Shared base for view models that keeps loading and alert state in private MutableLiveData
 * exposed as read-only LiveData, and owns a CompositeDisposable that is disposed in onCleared. API
 * failures go through handleGeneralApiError, which picks an alert text and ends loading.
 */
package com.elnodex.cgd.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elnodex.cgd.R
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import retrofit2.HttpException

abstract class BaseViewModel : ViewModel() {

    protected val _loading = MutableLiveData<Boolean>()
    protected val _alertMessage = MutableLiveData<String>()

    val loading: LiveData<Boolean> = _loading
    val alertMessage: LiveData<String> = _alertMessage

    protected val disposeBag = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        if (!disposeBag.isDisposed) {
            disposeBag.dispose()
        }
    }

    /**
     * Uses setValue, so callers must be on the main thread; the alert is set before loading turns
     * false.
     */
    fun onApiError(message: String?) {
        _alertMessage.value = message
        _loading.value = false
    }

    /**
     * A string resource id travels as the text "Resource:<id>", which the screens turn back.
     */
    fun onApiError(message: Int) = onApiError("Resource:$message")

    /**
     * An HTTP error's body is read as JSON: the code no_user_found, either of two fixed message
     * texts, or any other non-empty message is shown as sent; a blank or absent message, a
     * non-HTTP error, or a body that does not parse as a JSON object falls back to the
     * alert_prob_msg resource.
     */
    fun handleGeneralApiError(error: Throwable) {
        try {
            if (error is HttpException) {
                val json = error.response()?.errorBody()?.string()
                val obj = JSONObject(json)
                if (obj.has("code") && obj.get("code") == "no_user_found") {
                    onApiError(obj.get("message").toString())
                }
                else if (obj.has("message") && obj.get("message") == "ไม่พบผู้ใช้งานนี้") {
                    onApiError(obj.get("message").toString())
                }
                else if (obj.has("message") && obj.get("message") == "หมดอายุการใช้งาน") {
                    onApiError(obj.get("message").toString())
                }
                else if (obj.has("message") && obj.get("message").toString().isNotEmpty()) {
                    onApiError(obj.get("message").toString())
                }
                else {
                    onApiError(R.string.alert_prob_msg)
                }
            }
            else {
                onApiError(R.string.alert_prob_msg)
            }
        }
        catch (e: Exception) {
            onApiError(R.string.alert_prob_msg)
        }
    }
}
