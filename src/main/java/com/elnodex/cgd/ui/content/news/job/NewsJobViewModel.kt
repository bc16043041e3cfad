/*
 * Fetches job news from the Api one page of 20 at a time and accumulates the results in newsJob,
 * which the activity reads directly. Each request sends the current search key, sort code,
 * category code and page. reload() resets the page to 0 and empties the list, while
 * loadMoreNewsJob() advances the page. Replies arrive on the main thread, so the loading and
 * updateData LiveData can be set directly.
 */
package com.elnodex.cgd.ui.content.news.job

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

class NewsJobViewModel(
    private val api: Api,
    private val commonRepository: CommonRepository
) : BaseViewModel() {

    /**
     * Set only through init and sent with every request.
     */
    private var categoryCode = ""
    private var pin: String? = null
    /**
     * Zero-based page index of the last page requested; the activity compares it against the
     * scroll listener's page.
     */
    var currentPage = 0
    private val _updateData = MutableLiveData<String>()
    val updateData: LiveData<String> = _updateData

    var sort: String = "3"
    /**
     * Null means no filter; the activity sets it to null whenever the field is empty.
     */
    var searchKey: String? = ""
    /**
     * Grows by one page per successful reply and is cleared only by reload().
     */
    val newsJob = ArrayList<Menu>()

    fun init(key: String) {
        this.categoryCode = key
    }

    fun reload() {

        currentPage = 0
        newsJob.clear()

        loadNewsJob()
    }

    fun loadMoreNewsJob() {

        // The page counter moves forward before the request is sent, and back when it fails.
        currentPage += 1
        loadNewsJob()
    }

    private fun loadNewsJob() {

        // Network work runs on the io scheduler, and results are observed on the main thread
        // because LiveData.value must be set there.
        _loading.value = true
        disposeBag.add(
            api.getNewsJob(
                commonRepository.getToken(),
                searchKey,
                sort,
                1,
                categoryCode,
                currentPage,
                20
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { menu: ResponseMenu ->

                        if (menu.code == "OK") {

                            _loading.value = false

                            // "none" is reported when the response has no data or both counts are
                            // zero.
                            if (menu.data == null || menu.data!!.totalElements == 0 && menu.data!!.numberOfElements == 0) {

                                _updateData.value = "none"
                                return@subscribe
                            }

                            // An empty list means this is the first page after reload(). For
                            // example, page 0 returning 20 items posts "init", and page 1 adding
                            // 20 more makes 40 items and posts "update".
                            if (newsJob.size == 0) {
                                newsJob.addAll(menu.data!!.content!!)

                                _updateData.value = "init"
                            } else {
                                newsJob.addAll(menu.data!!.content!!)

                                _updateData.value = "update"
                            }
                        } else {
                            // Rolls back the advance made by loadMoreNewsJob, so currentPage 2
                            // failing goes back to 1 and the next scroll can ask for page 2 again.
                            // The guard keeps a failed page 0 from going negative.
                            if (currentPage > 0) currentPage -= 1
                            onApiError(R.string.alert_prob_msg)
                        }
                    }, {
                        // Errors thrown by the request roll the page counter back the same way as
                        // a non-OK code.
                        if (currentPage > 0) currentPage -= 1
                        handleGeneralApiError(it)
                    }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
    }
}
