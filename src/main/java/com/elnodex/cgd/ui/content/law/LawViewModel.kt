/*
 * Loads law categories from Api.getCategory with the stored token and exposes them as read-only
 * LiveData for LawActivity. The request runs on the io scheduler and its results arrive on the
 * main thread. The subscription is kept in disposeBag from BaseViewModel.
 */
package com.elnodex.cgd.ui.content.law

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.data.model.Category
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LawViewModel(private val api: Api,
                   private val commonRepository: CommonRepository)
    : BaseViewModel() {

    private val _categories = MutableLiveData<ArrayList<Category>>()
    val categories: LiveData<ArrayList<Category>> = _categories

    fun reload() {
        loadCategory()
    }

    fun loadCategory() {
        // The loading flag is raised before the request, so the progress bar shows while it runs.
        _loading.value = true
        disposeBag.add(api.getCategory(commonRepository.getToken(), "law")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only the code "OK" publishes data; a null data field yields an empty list, which
                // LawActivity shows as the placeholder.
                if (it.code == "OK") {
                    _loading.value = false
                    val tmpData = ArrayList<Category>()
                    it.data?.let { data -> tmpData.addAll(data) }
                    _categories.value = tmpData

                } else {
                    onApiError(R.string.alert_prob_msg)
                }
            }, {
                handleGeneralApiError(it)
            })
        )
    }
}
