/*
 * Fetches one notification by id from Api on an io thread and publishes it on the main thread
 * through notification, which NotificationDetailActivity observes.
 */
package com.elnodex.cgd.ui.noti.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elnodex.cgd.R
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.data.model.content.Notification
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NotificationDetailViewModel(
    private val api: Api,
    private val commonRepository: CommonRepository
) :
    BaseViewModel() {

    private val _notification = MutableLiveData<Notification>()
    val notification: LiveData<Notification> = _notification

    fun loadNotificationById(id: String) {
        // A missing profile sends a null device id with the request.
        val userProfile = commonRepository.getUserProfile()

        disposeBag.add(
            api.getNotificationsById(
                commonRepository.getToken(),
                userProfile?.deviceId,
                id,
                AppConstant.OS_ANDROID
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // Only an "OK" code counts as success: loading is cleared and the first entry
                    // of data.content is published, while an empty or missing list publishes
                    // nothing. Other codes go to onApiError with alert_prob_msg.
                    if (it.code == "OK") {
                        _loading.value = false
                        if (it.data?.content?.isNotEmpty() == true) {
                            val content = it.data?.content
                            _notification.value = content!![0]
                        }
                    } else {
                        onApiError(R.string.alert_prob_msg)
                    }
                }, {
                    // Errors raised by the request stream go to handleGeneralApiError.
                    handleGeneralApiError(it)
                })
        )
    }

}
