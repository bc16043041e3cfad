/*
 * Fetches one event by id through Api, sending the token from CommonRepository and the Android OS
 * constant. The request runs on the io scheduler and its result is delivered on the main thread.
 * The first item of the response content is published through event, and the subscription is kept
 * in disposeBag.
 */
package com.elnodex.cgd.ui.content.news.event.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elnodex.cgd.R
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.data.model.content.Event
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EventDetailViewModel (private val api: Api,private val commonRepository: CommonRepository) : BaseViewModel() {
    /**
     * The mutable backing value, exposed read-only through event.
     */
    private val _event = MutableLiveData<Event>()
    val event: LiveData<Event> = _event

    fun loadEventById(id : String){
        // Set before the request so the spinner shows at once.
        _loading.value = true
        disposeBag.add(api.getEventById(commonRepository.getToken(), id, AppConstant.OS_ANDROID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only this branch clears the loading flag; the error paths leave that to
                // onApiError and handleGeneralApiError.
                if (it.code == "OK") {
                    _loading.value = false
                    // A null or empty content list emits nothing, so setData never runs; extra
                    // items are ignored.
                    if(!it.data?.content.isNullOrEmpty()){
                        _event.value = it.data!!.content!![0]
                    }
                } else {
                    onApiError(R.string.alert_prob_msg)
                }
            }, {
                // Reached on network or parsing failures, not on a non-OK code.
                handleGeneralApiError(it)
            })
        )
    }

}
