/*
 * Keeps the paged news list, fetched over the api with the stored token, and reports through
 * updateData as "none", "init" or "update". reload restarts at page 0 with an empty list, and
 * loadMoreNews appends the next page. A failed fetch moves the page back so that the same page can
 * be asked for again.
 */
package com.elnodex.cgd.ui.content.news.announce

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewsAnnounceViewModel(
    private val api: Api,
    private val commonRepository: CommonRepository
): BaseViewModel() {

    /**
     * Never assigned in this class, so it is not sent with the news request.
     */
    private var pin: String? = null
    private val _updateData = MutableLiveData<String>()
    val updateData: LiveData<String> = _updateData
    /**
     * Stays an empty string until init sets a key.
     */
    private var categoryCode: String? = ""
    var sort = "3"
    var currentPage = 0
    var searchKey: String? = ""
    val news = ArrayList<Menu>()

    fun init(key: String) {
        categoryCode = key
    }

    fun reload() {
        currentPage = 0
        news.clear()
        loadNews()
    }

    /**
     * The page is advanced before the request, so the first load-more asks for page 1. A failed
     * request moves it back.
     */
    fun loadMoreNews() {
        currentPage++
        loadNews()
    }

    private fun loadNews() {
        _loading.value = true
        // The fixed values 1 and 20 are sent with every request, along with the current search
        // key, sort, category and page.
        disposeBag.add(api.getNews(commonRepository.getToken(), searchKey, sort, 1, categoryCode, currentPage, 20)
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
                            if (news.size == 0) {
                                news.addAll(it.data!!.content!!)
                                _updateData.value = "init"
                            } else {
                                news.addAll(it.data!!.content!!)
                                _updateData.value = "update"
                            }
                        }
                    }
                    else -> {
                        // For example, a load-more that raised the page from 1 to 2 and then
                        // failed drops it back to 1, so the activity's page check lets page 2 be
                        // asked for again. At page 0 the page stays at 0.
                        if (currentPage > 0) currentPage -= 1
                        onApiError(R.string.alert_prob_msg)
                    }
                }
            }, {
                // The error path rolls the page back the same way before the shared handler runs.
                if (currentPage > 0) currentPage -= 1
                handleGeneralApiError(it)
            })
        )
    }

    override fun onCleared() {
        super.onCleared()
    }
}
