/*
 * Loads press items 20 at a time and keeps every loaded page in press, the list the screen's
 * adapter shows. reload starts over from page zero with an empty list, loadMorePress fetches the
 * next page, and each successful answer sets updateData to "none", "init" or "update".
 */
package com.elnodex.cgd.ui.content.news.press

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.data.model.response.ResponseMenu
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class PressViewModel(private val api: Api,private val commonRepository: CommonRepository) : BaseViewModel() {

    var currentPage=0

    val press: ArrayList<Menu> = ArrayList()

    var sort: String = "3"
    var searchKey: String? = ""

    private val _updateData = MutableLiveData<String>()

    val updateData: LiveData<String>
        get() = _updateData

    private var pin: String? = null
    private var categoryCode: String = ""

    fun init(key: String) {
        categoryCode = key
    }

    fun reload() {
        currentPage = 0

        press.clear()

        loadPress()
    }

    fun loadMorePress(){
        // Raised before the request, so currentPage already names the page being fetched.
        currentPage++

        loadPress()
    }

    private fun loadPress(){
        _loading.value = true
        // The call runs on the io scheduler and its answer is handled on the main thread, where
        // LiveData values can be set directly.
        disposeBag.add(api.getPressReleases( commonRepository.getToken(), searchKey, sort, 1, categoryCode, currentPage, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: ResponseMenu ->
                    if (result.code == "OK") {

                        _loading.value=false

                        // && binds tighter than ||, so "none" means a missing body or both counts
                        // zero.
                        if (result.data == null || result.data?.totalElements == 0 && result.data?.numberOfElements==0){
                            _updateData.value = "none"
                        } else {
                            // An empty press means the first page after a reload, so the screen
                            // must build its adapter.
                            if (press.size == 0) {
                                press.addAll(result.data!!.content!!)
                                _updateData.value = "init"
                            } else {
                                press.addAll(result.data!!.content!!)
                                _updateData.value = "update"
                            }

                        }
                    } else {
                        onApiError(R.string.alert_prob_msg)
                    }
                }, { throwable: Throwable ->
                    handleGeneralApiError(throwable)
                }))
    }

    override fun onCleared() {
        super.onCleared()
    }
}
