/*
 * Holds the main screen's state as LiveData fed by RxJava calls to Api. Each request runs on the
 * io scheduler, delivers its result on the main thread and adds its subscription to disposeBag.
 * The device nonce is fetched and then verified, which sets passIntegrity. reload fetches the
 * banners and the unread notification count. checkDeviceIdAndUpdate ensures a device ID is stored
 * before the GCM token is sent, and a matching reply saves the returned user profile. Once banners
 * arrive, a Handler loop emits the index to show through moveBanner, and onCleared removes its
 * pending runnable.
 */
package com.elnodex.cgd.ui.main

import android.os.Handler

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.data.model.ChatBot
import com.elnodex.cgd.data.model.VerifyResult
import com.elnodex.cgd.data.model.content.Banner
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.di.factory.IDProvider
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class MainViewModel(
    private val api: Api,
    private val commonRepository: CommonRepository,
    private val idProvider: IDProvider
) : BaseViewModel() {

    /**
     * Replaced each time the loop restarts. Built with no Looper argument, it posts to the thread
     * that creates it, and loadBanner's results arrive on the main thread.
     */
    private var handlerBanner = Handler()
    private var runnableBanner: Runnable? = null
    private var isHandlerBannerPost = false
    /**
     * The next index the loop will emit. It is public, so outside code can change where the loop
     * resumes.
     */
    var positionBanner = 0

    private val _nonces = MutableLiveData<String>()
    val nonces: LiveData<String>
        get() = _nonces

    private val _passIntegrity = MutableLiveData<Boolean>()
    val passIntegrity: LiveData<Boolean>
        get() = _passIntegrity

    private val _isUpdateUserSuccess = MutableLiveData<Boolean>()
    val isUpdateUserSuccess: LiveData<Boolean>
        get() = _isUpdateUserSuccess

    private val _countNotifications = MutableLiveData<Int>()
    val countNotifications: LiveData<Int>
        get() = _countNotifications

    private val _banners = MutableLiveData<ArrayList<Banner>>()
    val banners: LiveData<ArrayList<Banner>>
        get() = _banners

    private val _moveBanner = MutableLiveData<Int>()
    val moveBanner: LiveData<Int>
        get() = _moveBanner

    private val _isChatBotEnable = MutableLiveData<ChatBot>()
    val isChatBotEnable: LiveData<ChatBot>
        get() = _isChatBotEnable


    fun getNonce() {
        disposeBag.add(
            api.getNonce(commonRepository.getDeviceID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.code.equals("OK")) {
                        // A non-OK code or empty data leaves nonces unchanged, so observers only
                        // receive a non-empty nonce.
                        if (!response.data.isNullOrEmpty()) {
                            _nonces.value = response.data
                        }
                    }
                }, { error ->
                    handleGeneralApiError(error)
                })
        )

    }

    fun verifyNonce(verifyResult: VerifyResult) {
        disposeBag.add(
            api.verifyNonce(verifyResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.code.equals("OK")) {
                        _passIntegrity.value = true
                    } else {
                        _passIntegrity.value = false
                    }
                }, { error ->
                    handleGeneralApiError(error)
                })
        )


    }

    private fun loadBanner() {
        _loading.value = true
        // The query arguments are fixed, so every call asks for the same banner page.
        disposeBag.add(
            api.getBanner(
                commonRepository.getToken(), "1", 1,
                null, 0, 10
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ banner ->
                    if (banner.code == "OK") {
                        // Loading is cleared only in this branch.
                        if (banner.data?.content != null) {
                            _loading.value = false
                            _banners.value = banner.data!!.content
                            // The loop must start after _banners is set, because it reads the
                            // banner count from that value.
                            startLoopBanner(1)
                        } else {
                            onApiError(R.string.alert_prob_msg)
                        }
                    } else {
                        onApiError(R.string.alert_prob_msg)
                    }
                }, { error ->
                    handleGeneralApiError(error)
                })
        )
    }

    private fun startLoopBanner(position: Int) {
        // Only an argument of 1 restarts the loop; any other value does nothing. A restart first
        // removes the pending runnable, so a reload never leaves two loops running.
        if (position == 1) {
            runnableBanner?.let {
                handlerBanner.removeCallbacks(it)
            }
            handlerBanner = Handler()
            positionBanner = 0
            isHandlerBannerPost = false

            _banners.value?.let {
                val bannerCount = it.size
                if (!isHandlerBannerPost && bannerCount > 0) {
                    // Moves to the next banner every 4 seconds, wrapping back to the first
                    runnableBanner = object : Runnable {
                        override fun run() {
                            // For example, with 3 banners the loop emits 0, 1 and 2 at 4-second
                            // steps. At position 3 it resets to 0, emits 0 and reruns at once.
                            // That run emits 0 again and schedules the next step 4 seconds later.
                            if (positionBanner <= bannerCount - 1) {
                                _moveBanner.value = positionBanner
                                handlerBanner.postDelayed(this, 4000)
                                positionBanner++
                            } else if (positionBanner > bannerCount - 1) {
                                positionBanner = 0
                                _moveBanner.value = positionBanner
                                handlerBanner.postDelayed(this, 0)
                            }
                        }
                    }

                    handlerBanner.post(runnableBanner!!)
                    isHandlerBannerPost = true
                }
            }
        }

    }

    fun loadCountNotifications() {
        // Without a stored user profile no request is sent, and countNotifications keeps its last
        // value.
        if (commonRepository.getUserProfile() != null) {
            // A null count, a non-OK code, a count of 0 or less, and any error all publish 0, so
            // observers always get a number.
            disposeBag.add(
                api.countNotification(
                    commonRepository.getToken(),
                    commonRepository.getUserProfile()?.deviceId
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ noti ->
                        if (noti.code == "OK" && (noti.data
                                ?: 0) > 0
                        ) {
                            _countNotifications.value = noti.data
                        } else {
                            _countNotifications.value = 0
                        }
                    }, { error ->
                        _countNotifications.value = 0
                    })
            )
        }
    }

    fun getChatBot() {
        // Every failed case, including a network error, publishes null.
        disposeBag.add(
            api.getChatBot(commonRepository.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ chatBot ->
                    if (chatBot.code == "OK" && chatBot.data != null) {
                        _isChatBotEnable.value = chatBot.data
                    } else {
                        _isChatBotEnable.value = null
                    }
                }, { error ->
                    _isChatBotEnable.value = null
                })
        )
    }

    fun reload() {
        loadBanner()
        loadCountNotifications()

    }

    fun checkDeviceIdAndUpdate() {
        // A stored device ID of "0" is replaced with one from idProvider before the token is sent,
        // so the update never goes out with that value.
        if (commonRepository.getDeviceID() == "0") {
            commonRepository.setDeviceID(idProvider.getID())
        }
        updateGcmToken()
    }

    private fun updateDailyStatistic() {
        _loading.value = true
        disposeBag.add(
            api.updateStatistic(commonRepository.getToken(), AppConstant.OS_ANDROID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    _loading.value = false
                    // The token update runs afterwards only when no user profile is stored.
                    if (commonRepository.getUserProfile() == null) {
                        updateGcmToken()
                    }
                }, { error ->
                    onApiError(R.string.alert_prob_msg)
                })
        )
    }

    private fun updateGcmToken() {
        // Without a stored GCM token no request is sent, and loading is left as it is.
        if (!commonRepository.getGcmToken().isNullOrEmpty()) {
            _loading.value = true
            disposeBag.add(
                api.updateGcmToken(
                    commonRepository.getDeviceID(), commonRepository.getGcmToken()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        _loading.value = false
                        // Success is recognized by an exact match on the response message text,
                        // not by its code. Any other message leaves the stored profile and
                        // isUpdateUserSuccess untouched.
                        if (response.message == "อัพเดทข้อมูลสำเร็จ" && response.data != null) {
                            commonRepository.setUserProfile(response.data!!)
                            _isUpdateUserSuccess.value = true
                        }
                    }, { error ->
                        onApiError(R.string.alert_prob_msg)
                    })
            )
        }
    }

    fun updateGcmTokenNoUser() {
        // Sends the same request as updateGcmToken but ignores both the result and any error, and
        // changes no LiveData.
        if (!commonRepository.getGcmToken().isNullOrEmpty()) {
            disposeBag.add(
                api.updateGcmToken(
                    commonRepository.getDeviceID(), commonRepository.getGcmToken()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->

                    }, { error ->

                    })
            )
        }

    }

    override fun onCleared() {
        super.onCleared()
        // Stops the banner loop so the Handler keeps no runnable that refers to this ViewModel
        // after it is cleared.
        runnableBanner?.let {
            handlerBanner.removeCallbacks(it)
        }
    }
}
