/*
 * Fetches one reward by id from the remote API and publishes it through reward. The request
 * carries the stored token and the Android OS constant, runs on an IO thread and delivers its
 * result on the main thread, where LiveData values may be set directly. A successful response
 * stores the first item of its content list, while other response codes and thrown errors go to
 * the base class's error handlers. The subscription is added to the base class's dispose bag.
 */
package com.elnodex.cgd.ui.content.reward.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.data.model.content.Reward
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RewardDetailViewModel(private val api: Api, private val commonRepository: CommonRepository):
        BaseViewModel() {

    private val _reward = MutableLiveData<Reward>()
    val reward: LiveData<Reward> get() = _reward

    fun loadRewardById(id: String) {
        _loading.value = true
        disposeBag.add(
                api.getAwardById(commonRepository.getToken(), id, AppConstant.OS_ANDROID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            if ((response.code == "OK")) {
                                // Only the code "OK" counts as success, and the loading flag is
                                // cleared here before the content is read.
                                _loading.value = false
                                response.data?.content?.let {
                                // A null or empty content list leaves reward unchanged, so
                                // observers get no new value. A list of three rewards publishes
                                // only the first.
                                if (it.isNotEmpty()) {
                                    _reward.value = it[0]
                                }
                            }} else {
                                onApiError(R.string.alert_prob_msg)
                            }
                        }, { throwable ->
                            handleGeneralApiError(throwable)
                        })
        )
    }
}
