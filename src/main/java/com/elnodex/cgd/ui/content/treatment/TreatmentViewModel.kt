/*
 * Fetches treatment menu items from the API, twenty per page, into the treatment list that
 * TreatmentActivity hands to its adapter. reload zeroes the page and empties the list;
 * loadMoreTreatment steps the page before fetching. The first successful page gets an extra app
 * entry in front and posts "init". Later pages are appended and post "update", and a response
 * without data posts "none".
 */
package com.elnodex.cgd.ui.content.treatment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TreatmentViewModel(private val api: Api, private val commonRepository: CommonRepository) : BaseViewModel() {

    val treatment: ArrayList<Menu> = ArrayList()
    private val _updateData: MutableLiveData<String> = MutableLiveData()
    val updateData: LiveData<String>
        get() = _updateData

    private var categoryCode: String = ""

    private var pin: String? = null
    var sort: String = "3"
    var searchKey: String? = ""
    var currentPage: Int = 0

    /**
     * Must run before reload for a category to be sent; otherwise requests carry an empty
     * categoryCode.
     */
    fun init(key: String) {
        this.categoryCode = key
    }

    fun reload() {
        currentPage = 0
        treatment.clear()
        loadTreatment()
    }

  fun loadMoreTreatment() {
        currentPage++
        loadTreatment()
    }

    // Loads one page of 20 treatment items for the current category
    private fun loadTreatment() {
        _loading.value = true
        disposeBag.add(api.getTreatment(commonRepository.getToken(),
                                    searchKey, sort,
                                    1,
                                    categoryCode, currentPage, 20).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == "OK") {
                    _loading.value = false

                    // Because && binds tighter than ||, "none" is posted when data is null or when
                    // totalElements and numberOfElements are both zero.
                    if (it.data == null || it.data?.totalElements == 0 && it.data?.numberOfElements==0) {
                        _updateData.value = "none"

                        return@subscribe
                    }

                    // Once the app entry is added, the list is not empty again until reload. A
                    // first page of 20 items therefore gives 21 entries, and every later page
                    // posts "update".
                    if(treatment.size==0) {
                        // The first page starts with a link to the iHealthCare app
                        var healthCareApp= Menu("First")
                        healthCareApp.isApp=true
                        healthCareApp.appLink=AppConstant.HEALTH_STORE
                        healthCareApp.appPackage=AppConstant.HEALTH_PACKAGE

                        treatment.add(healthCareApp)

                        treatment.addAll(it.data!!.content!!)

                        _updateData.value = "init"
                    }else{
                        treatment.addAll(it.data!!.content!!)

                        _updateData.value = "update"
                    }

                } else {

                    onApiError(R.string.alert_prob_msg)
                }

            }, {
                handleGeneralApiError(it)

            })
        )
    }

    override fun onCleared() {
        super.onCleared()
    }

}
