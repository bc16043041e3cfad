/*
 * Fetches the paged law list over the api with the stored token, keeps the results in laws and
 * reports through updateData as "none", "init" or "update". init picks the filter once, reload
 * restarts at page 0 with an empty list, and loadMoreLaw appends the next page. Every request made
 * here is added to disposeBag.
 */
package com.elnodex.cgd.ui.content.law.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.data.model.content.Law
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LawListViewModel(
    private val api: Api,
    private val commonRepository: CommonRepository
): BaseViewModel() {

    /**
     * Sent with each list request. Only init sets it, and only to "1", so in every other case it
     * stays null.
     */
    private var pin: String? = null
    private val _updateData = MutableLiveData<String>()
    val updateData: LiveData<String> = _updateData
    /**
     * Starts as an empty string. init replaces it with null for either of the two literal keys, or
     * with the key itself.
     */
    private var categoryCode: String? = ""
    var sort = "3"
    var currentPage = 0
    var searchKey: String? = ""
    val laws = ArrayList<Law>()

    /**
     * Compares the key against two literal labels. The first resets sort and clears the category,
     * the second sets pin and clears the category, and any other key becomes the category code.
     */
    fun init(key: String) {
        if (key == "ทั้งหมด") {
            sort = "3"
            categoryCode = null
        } else if(key == "แนะนำ") {
            pin = "1"
            categoryCode = null
        } else {
            categoryCode = key
        }
    }

    /**
     * Emptying the list first makes the next OK result report "init", because loadLaw chooses
     * "init" only while laws is empty.
     */
    fun reload() {
        currentPage = 0
        laws.clear()
        loadLaw()
    }

    fun loadMoreLaw() {
        currentPage++
        loadLaw()
    }

    private fun loadLaw() {
        _loading.value = true
        // Passes the current filters with the fixed values 1 and 20. sort, searchKey and
        // currentPage are read when the call is made, so set them before calling reload or
        // loadMoreLaw.
        disposeBag.add(api.getLaw(commonRepository.getToken(), searchKey, sort, 1, pin, categoryCode, currentPage, 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( {
                when (it.code) {
                    "OK" -> {
                        _loading.value = false

                        // "none" is reported only with no data or both the total and page count zero.
                        if (it.data == null || it.data?.totalElements == 0 && it.data?.numberOfElements == 0) {
                            _updateData.value = "none"
                        } else {
                            // An empty list means this is the first page since reload. A page that
                            // arrives after reload gives "init", and the page fetched after it
                            // gives "update".
                            if (laws.size == 0) {
                                laws.addAll(it.data!!.content!!)
                                _updateData.value = "init"
                            } else {
                                laws.addAll(it.data!!.content!!)
                                _updateData.value = "update"
                            }
                        }
                    }
                    else -> onApiError(R.string.alert_prob_msg)
                }
            }, {
                handleGeneralApiError(it)
            })
        )
    }

    fun loadLawById(id: String) {
        disposeBag.add(api.getLawById(commonRepository.getToken(), id, AppConstant.OS_ANDROID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( {
                when (it.code) {
                    "OK" -> {
                    }
                    else -> {}
                }
            }, {

            })
        )
    }

    override fun onCleared() {
        super.onCleared()
    }
}
