/*
 * Fetches one news item by id for a detail screen and publishes it through the newsCgd LiveData,
 * with loading turned on while the request runs. The request runs on the io scheduler, and its
 * result is handled on the main thread, where the LiveData values are set.
 */
package com.elnodex.cgd.ui.content.newsCgdcgd.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.data.model.content.NewsCgd
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewsCgdDetailViewModel constructor(private val api: Api, private val commonRepository: CommonRepository) : BaseViewModel() {

    private val _newsCgd = MutableLiveData<NewsCgd>()
    val newsCgd : LiveData<NewsCgd> = _newsCgd

    fun loadNewsCgdById(id: String){
        _loading.value = true
        disposeBag.add(api.getNewsCGDById(commonRepository.getToken(), id, AppConstant.OS_ANDROID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { response ->

                    if(response.code == "OK"){
                        _loading.value = false
                        // The reply holds a list, and only its first entry is shown. A null or
                        // empty list leaves newsCgd at its earlier value, while loading is still
                        // turned off.
                        if(response.data?.content != null && response.data!!.content!!.isNotEmpty()) {
                            _newsCgd.value = response.data!!.content!![0]
                        }
                    }else{
                        onApiError(R.string.alert_prob_msg)
                    }

                } , {
                    error ->
                    handleGeneralApiError(error)
                }))
    }
}
