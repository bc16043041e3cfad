/*
 * Loads pages of welfare menus through Api.getWelfare and collects them in welfare. reload resets
 * the page to 0 and clears the list, while loadMoreWelfare advances the page. Each request runs on
 * the io scheduler and reports back on the main thread. The outcome is signalled through
 * updateData as "init", "update" or "none". A non-"OK" code goes to onApiError, and a failed
 * request goes to handleGeneralApiError.
 */
package com.elnodex.cgd.ui.content.welfare.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WelfareListViewModel(
    private val api: Api,
    private val commonRepository: CommonRepository
) : BaseViewModel() {

    /**
     * This is the zero-based page index sent with each request, and WelfareListActivity compares
     * it against its scroll listener's page.
     */
    var currentPage = 0
    /**
     * This is set only by init and stays empty until init is called.
     */
    private var categoryCode: String = ""
    private var pin: String? = null
    var sort: String = "3"
    var searchKey: String? = ""
    val welfare: ArrayList<Menu> = ArrayList()
    private val _updateData : MutableLiveData<String> = MutableLiveData()
    val updateData : LiveData<String> = _updateData

    fun init(key: String) {
        categoryCode = key
    }

    fun reload() {
        currentPage = 0
        welfare.clear()
        loadWelfare()
    }

    fun loadMoreWelfare() {
        // The index is advanced before the request, so the request below asks for the new page.
        currentPage += 1
        loadWelfare()
    }

    private fun loadWelfare(){
        _loading.value = true
        // The subscription is added to disposeBag from BaseViewModel.
        disposeBag.add(
            api.getWelfare(commonRepository.getToken(), searchKey, sort, 1, categoryCode, currentPage, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == "OK") {
                        // Loading is set false only in this branch.
                        _loading.value = false
                        // This is treated as empty only when the response has no data or reports
                        // zero elements both in total and on this page.
                        if (it.data == null || it.data?.totalElements == 0 && it.data?.numberOfElements == 0) {
                            _updateData.value = "none"
                        }
                        else {
                            // An empty list means this is the first page after reload, so the
                            // screen builds a new adapter. For example, page 0 gives "init" and
                            // page 1 then gives "update". A non-empty response whose content list
                            // is empty also gives "init" again.
                            if (welfare.size == 0) {
                                welfare.addAll(it.data?.content!!)
                                _updateData.value = "init"
                            } else {
                                welfare.addAll(it.data?.content!!)
                                _updateData.value = "update"
                            }
                        }
                    } else {
                        this.onApiError(R.string.alert_prob_msg)
                    }
                },{
                    this.handleGeneralApiError(it)
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
    }
}
