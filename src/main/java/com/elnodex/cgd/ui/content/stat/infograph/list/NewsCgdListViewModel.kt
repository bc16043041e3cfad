/*
 * Loads a paged list of NewsCgd items and the category list for its filter tabs, fetching on an io
 * thread and handling replies on the main thread. init maps a key to the sort, pin and
 * categoryCode filters. reload resets the page and the list, loadMoreNewsCgd moves to the next
 * page, and both then fetch through loadNewsCgd. Each reply replaces or extends newsCgd and posts
 * "init", "update" or "none" on updateData so the view knows how to redraw, and an OK reply lowers
 * loading.
 */
package com.elnodex.cgd.ui.content.stat.infograph.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.data.model.Category
import com.elnodex.cgd.data.model.content.NewsCgd
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewsCgdListViewModel(
        private val api: Api,
        private val commonRepository: CommonRepository) : BaseViewModel() {

    /**
     * Stays null unless init gets the second fixed key, and once it is set to "1" no branch of
     * init clears it.
     */
    private var pin: String? = null

    private val _updateData = MutableLiveData<String>()
    val updateData: LiveData<String>
        get() = _updateData

    private val _categories = MutableLiveData<ArrayList<Category>>()
    val categories: LiveData<ArrayList<Category>>
        get() = _categories

    var currentPage: Int = 0

    var categoryCode: String? = ""
    var sort: String = "3"
    var searchKey: String? = ""

    var newsCgd: ArrayList<NewsCgd> = ArrayList()


    /**
     * The first fixed key is the same name loadCategory gives its prepended entry, so picking that
     * entry resets sort to "3" and drops the category filter. Any key other than the two fixed
     * ones is used as the category code.
     */
    fun init(key: String) {
        if (key == "ทั้งหมด") {
            sort = "3"
            categoryCode = null
        } else if (key == "แนะนำ") {
            pin = "1"
            categoryCode = null
        } else {
            categoryCode = key
        }
        _loading.value = false
    }

    fun reload() {
        currentPage = 0
        newsCgd.clear()
        loadNewsCgd()
    }

    fun loadMoreNewsCgd() {
        currentPage += 1
        loadNewsCgd()
    }

    private fun loadNewsCgd() {
        _loading.value = true
        disposeBag.add(
                api.getNewsCGD(commonRepository.getToken(), searchKey, sort,1, pin, categoryCode, currentPage, 20)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.code == "OK") {
                                _loading.value = false

                                // Because && binds tighter than ||, a null data, or zero
                                // totalElements together with zero numberOfElements, yields "none"
                                // and leaves newsCgd as it was.
                                if (it.data == null || it.data!!.totalElements == 0 && it.data!!.numberOfElements == 0) {
                                    _updateData.value = "none"
                                    return@subscribe
                                }

                                if (newsCgd.size == 0) {
                                    // On the first page the list is swapped for the reply's
                                    // content list, which later pages then extend through addAll.
                                    newsCgd = it.data!!.content!!
                                    _updateData.value = "init"
                                } else {
                                    newsCgd.addAll(it.data!!.content!!)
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

    fun loadCategory() {
        _loading.value = true
        disposeBag.add(
                api.getCategory(commonRepository.getToken(), "newsCGD")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.code == "OK") {
                                _loading.value = false

                                // This entry carries only the name that init treats as no category
                                // filter; with null data the posted list holds just this one
                                // entry.
                                val category = Category()
                                category.categoryName = "ทั้งหมด"
                                val tmp = ArrayList<Category>()
                                tmp.add(category)
                                it.data?.let { data -> tmp.addAll(data) }
                                _categories.value = tmp
                            } else {
                                onApiError(R.string.alert_prob_msg)
                            }
                        }, {
                            handleGeneralApiError(it)
                        })
        )
    }
}
