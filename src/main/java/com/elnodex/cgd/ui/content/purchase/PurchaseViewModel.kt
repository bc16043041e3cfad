/*
 * Loads purchases page by page from Api.getPurchasing on an IO thread and collects the rows in
 * purchase, which the activity reads directly. reload resets to page 0, and loadMorePurchase moves
 * to the next page. Each successful response appends its rows and posts "init" if the list was
 * empty, "update" if not, or "none" when there is nothing.
 */
package com.elnodex.cgd.ui.content.purchase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PurchaseViewModel(private val api: Api, private val commonRepository: CommonRepository) : BaseViewModel() {

    private val _updateData = MutableLiveData<String>()
    val updateData: LiveData<String> = _updateData

    private var categoryCode = ""
    private var pin: String? = null
    var currentPage = 0
    var sort: String = "3"
    var searchKey: String? = ""
    val purchase: ArrayList<Menu> = arrayListOf()

    /**
     * The category code is read by every request, so it only affects loads started after this
     * call.
     */
    fun init(key: String) {
        categoryCode = key
    }

    fun reload() {
        // Reset before loading so the first response takes the "init" path. A page still on its
        // way is dropped, so it cannot land in the emptied list.
        disposeBag.clear()
        currentPage = 0
        purchase.clear()
        loadPurchase()
    }

    fun loadMorePurchase() {
        // Raised before the request so that the next page index is sent; the activity's scroll
        // guard compares against this value.
        currentPage++
        loadPurchase()
    }

    private fun loadPurchase() {
        _loading.value = true
        // Page size is fixed at 20, and currentPage is sent as the page index, starting at 0.
        disposeBag.add(
            api.getPurchasing(
                commonRepository.getToken(), searchKey, sort, 1,
                categoryCode, currentPage, 20
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.code == "OK") {
                        _loading.value = false
                        // Since && binds tighter than ||, "none" needs either no data or both
                        // counts zero; totalElements 45 with numberOfElements 0 still goes on to
                        // append.
                        if (response.data == null || response.data!!.totalElements == 0 && response.data!!.numberOfElements == 0) {
                            _updateData.value = "none"
                        } else {
                            // Example: the first page puts 20 rows into an empty list and posts
                            // "init"; page 1 adds 20 more, giving size 40, and posts "update".
                            if (purchase.size == 0) {
                                purchase.addAll(response.data!!.content!!)
                                _updateData.value = "init"
                            } else {
                                purchase.addAll(response.data!!.content!!)
                                _updateData.value = "update"
                            }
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
