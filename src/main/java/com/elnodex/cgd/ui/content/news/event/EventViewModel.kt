/*
 * Fetches pages of 20 events from the API using the current search key, sort, pin and category,
 * and gathers them in event. reload clears the list and goes back to page 0, and loadMoreEvent
 * moves on to the next page. Both run loadEvent, which reports progress through loading and the
 * outcome through the updateData strings the activity reacts to.
 */
package com.elnodex.cgd.ui.content.news.event

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elnodex.cgd.R
import com.elnodex.cgd.data.model.content.Event
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EventViewModel(private val api: Api, private val commonRepository: CommonRepository) : BaseViewModel() {

    private var pin:String?=null
    private val _updateData = MutableLiveData<String?>()
    val updateData : LiveData<String?> = _updateData
    private var categoryCode: String? = ""
    var sort = "3"
    var searchKey: String? = ""
    var currentPage: Int = 0
    val event = arrayListOf<Event>()

    /**
     * Either of the two fixed keys clears the category; the first also sets sort back to "3", and
     * the second sets pin to "1". Any other key is used as the category code.
     */
    fun init(key: String) {
        if (key == "ทั้งหมด") {
            sort = "3"
            this.categoryCode = null
        } else if (key == "แนะนำ") {
            pin = "1"
            this.categoryCode = null
        } else {
            this.categoryCode = key
        }
    }

    fun reload() {
        currentPage = 0
        event.clear()
        loadEvent()
    }

    fun loadMoreEvent() {
        // The page goes up before the request, so the activity's page check compares against the
        // page being fetched.
        currentPage++
        loadEvent()
    }

    private fun loadEvent() {

        _loading.value = true
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // LiveData can be set through value.
        disposeBag.add(api.getEvent(commonRepository.getToken(),searchKey,sort,1,pin,categoryCode, currentPage, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    if (it.code == "OK") {
                        _loading.value = false
                        // Since && binds tighter than ||, "none" is chosen when data is null or
                        // when totalElements and numberOfElements are both 0.
                        if(it.data == null || it.data!!.totalElements == 0 && it.data!!.numberOfElements == 0){_updateData.value = "none"}
                        else {
                        // An empty list can only follow reload's clear, so this page starts a new
                        // adapter; any other page is appended to the same list.
                        if (event.size == 0) {
                            event.addAll(it.data!!.content!!)
                            _updateData.value = "init"
                        } else {
                            event.addAll(it.data!!.content!!)
                            _updateData.value = "update"

                        }
                    }
                } else {
                        // string resource id of the error message
                        onApiError(R.string.alert_prob_msg)
                    }
                } ,
                {
                    // Errors raised in the stream are handed to BaseViewModel's general handler.
                    this.handleGeneralApiError(it)
                } ) )
    }

    override fun onCleared() {
        super.onCleared()
    }
}
