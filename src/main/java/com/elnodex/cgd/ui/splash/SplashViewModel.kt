/*
 * Drives the splash sequence: a two-second timer that signals the activity through showAds, plus a
 * chain of RxJava calls that run off the main thread. The chain makes sure a device ID is stored,
 * reports the daily statistic, and only when no user profile is saved sends the GCM token and
 * saves the returned profile. Every subscription goes into disposeBag, and results are handled on
 * the main thread.
 */
package com.elnodex.cgd.ui.splash

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.di.factory.IDProvider
import com.elnodex.cgd.ui.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SplashViewModel(
    private val api: Api,
    private val commonRepository: CommonRepository,
    private val idProvider: IDProvider
) : BaseViewModel() {

    // properties
    private val _showAds = MutableLiveData<Boolean>()
    val showAds: LiveData<Boolean> = _showAds

    fun startSplashScreen() {
        startHolderSplashScreen()
    }

    /**
     * A Handler created here posts to the calling thread's looper, and the activity calls this
     * from init. After 2000 ms it sets showAds to false once.
     */
    private fun startHolderSplashScreen() {
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                _showAds.value = false
                handler.removeCallbacks(this)
            }
        }, 2000)
    }

    fun checkDeviceIdAndUpdate() {

        // The stored value "0" means no ID yet, so a new ID from idProvider is saved once and
        // reused on later launches.
        if(commonRepository.getDeviceID() == "0") {
            commonRepository.setDeviceID(idProvider.getID())
        }
        updateDailyStatistic()
    }

    /**
     * Success moves on to the GCM token step only when no user profile is stored. Errors end the
     * chain without further calls.
     */
    private fun updateDailyStatistic() {
        disposeBag.add(api.updateStatistic(commonRepository.getDeviceID(), AppConstant.OS_ANDROID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if(commonRepository.getUserProfile() == null) {
                            updateGcmToken()
                        }
                    },
                    {

                    }
                ))
    }

    private fun updateGcmToken() {
        // Skips the call when the stored token is null, empty or "0".
        if(!commonRepository.getGcmToken().isNullOrEmpty() && commonRepository.getGcmToken() != "0") {
            disposeBag.add(api.updateGcmToken(commonRepository.getDeviceID(), commonRepository.getGcmToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // The profile is saved only when the message equals this exact text
                            // and data is present.
                            if (it.message == "อัพเดทข้อมูลสำเร็จ" && it.data != null) {
                                commonRepository.setUserProfile(it.data!!)
                            }
                        },
                        {
                            handleGeneralApiError(it)
                        }
                    ))
        }
    }

    /**
     * Requests the test list with fixed date strings and "2" and sends failures to
     * handleGeneralApiError.
     */
    fun testload() {
        disposeBag.add(
            api.getTestList(
                "01012018",
                "31092020",
                "2"
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                it.size
            }, {
                handleGeneralApiError(it)
            })
        )
    }
}
