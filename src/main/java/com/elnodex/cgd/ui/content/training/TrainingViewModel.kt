/*
 * Fetches training menu items from the API, twenty per page, into the training list, which callers
 * read directly after updateData fires. reload zeroes the page and empties the list;
 * loadMoreTraining steps the page before fetching. A successful response is appended and posts
 * "init" if the list was empty before, "update" if not, or "none" when nothing came back.
 */
package com.elnodex.cgd.ui.content.training

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrainingViewModel(private val api: Api, private val commonRepository: CommonRepository) : BaseViewModel() {

    val training: ArrayList<Menu> = ArrayList()
    private val _updateData: MutableLiveData<String> = MutableLiveData()
    val updateData: LiveData<String>
        get() = _updateData

    /**
     * Sent with every request; it stays empty unless init runs before the first load.
     */
    private var categoryCode: String = ""

    private var pin: String? = null
    var sort: String = "3"
    var searchKey: String? = ""
    var currentPage: Int = 0

    fun init(key: String) {
        this.categoryCode = key
    }

    fun reload() {
        currentPage = 0
        training.clear()
        loadTraining()
    }

  /**
   * Pages are zero-based, so the first call after reload requests page 1. A failed request moves
   * the page back.
   */
  fun loadMoreTraining() {
        currentPage++
        loadTraining()
    }

    // Loads one page of 20 training items for the current category
    private fun loadTraining() {
        _loading.value = true
        disposeBag.add(api.getTraining(commonRepository.getToken(),
                                    searchKey, sort,
                                    1,
                                    categoryCode, currentPage, 20).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == "OK") {
                    _loading.value = false

                    // Because && binds tighter than ||, this reads data == null || (both counts
                    // are zero), so "none" needs either no data or zero for both totals.
                    if (it.data == null || it.data?.totalElements == 0 && it.data?.numberOfElements==0) {
                        _updateData.value = "none"

                        return@subscribe
                    }

                    // Choosing by list size: after reload, page 0 with 20 items posts "init"; page
                    // 1 then finds size 20 and posts "update".
                    if(training.size==0) {
                        training.addAll(it.data!!.content!!)

                        _updateData.value = "init"
                    }else{
                        training.addAll(it.data!!.content!!)

                        _updateData.value = "update"
                    }

                } else {
                    // The zero guard keeps a failed first page after reload at 0 rather than -1.
                    if (currentPage > 0) currentPage -= 1
                    onApiError(R.string.alert_prob_msg)
                }

            }, {
                if (currentPage > 0) currentPage -= 1
                handleGeneralApiError(it)

            })
        )
    }

    override fun onCleared() {
        super.onCleared()
    }

}
