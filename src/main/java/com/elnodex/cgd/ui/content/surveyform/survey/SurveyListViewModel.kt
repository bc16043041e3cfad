/*
 * Fetches survey menus page by page from api.getSurvey and collects them in survey, telling
 * observers through updateData whether the list is empty, newly filled or extended. init picks the
 * filter fields from a tab key and should run before reload. reload starts again from page 0 with
 * an empty list, and loadMoreSurvey asks for the next page. Results arrive on the main thread,
 * where the LiveData values are set.
 */
package com.elnodex.cgd.ui.content.surveyform.survey

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elnodex.cgd.R
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SurveyListViewModel(private val api: Api, private val commonRepository: CommonRepository) : BaseViewModel() {
    private val _updateData = MutableLiveData<String>()
    val updateData: LiveData<String> get() = _updateData
    private var categoryCode : String? = ""

    var sort = "3"
    var searchKey : String? = ""// สำหรับจัดการ search Text
    val survey = ArrayList<Menu>()
    private var pin : String? = null

    var currentPage = 0// สำหรับ loadMore

    /**
     * The two fixed keys clear the category filter, and any other key is used as the category code
     * itself.
     */
    fun init(key : String) {
        when (key)  {
            "ทั้งหมด" -> {
                sort = "3"
                categoryCode = null
            }
            "แนะนำ" -> {
                pin = "1"
                categoryCode = null
            }
            else -> {
                categoryCode = key
            }
        }
    }

    /**
     * Clearing the list before loading makes the first response land in an empty list, so it is
     * reported as "init".
     */
    fun reload() {
        currentPage = 0
        survey.clear()
        loadSurvey()
    }

    /**
     * The page is raised before the request, so currentPage names the page now being fetched:
     * starting from 0, the first call asks for page 1.
     */
    fun loadMoreSurvey() {
        currentPage++
        loadSurvey()
    }

    private fun loadSurvey() {
        _loading.value = true
        disposeBag.add(
            api.getSurvey(
                commonRepository.getToken(), searchKey, sort,
                1, pin, categoryCode, currentPage, 20
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( {
                if (it.code == "OK") {
                    _loading.value = false
                    // "none" only with no data or both counts zero; else content is appended, "init"
                    // for the first batch into an empty list, "update" after that.
                    if (it.data == null || it.data?.totalElements == 0 && it.data?.numberOfElements == 0) {
                        _updateData.value = "none"
                    } else {
                        if (survey.size == 0) {
                            survey.addAll(it.data!!.content!!)

                            _updateData.value = "init"
                        } else {
                            survey.addAll(it.data!!.content!!)

                            _updateData.value = "update"
                        }
                    }
                } else {
                    onApiError(R.string.alert_prob_msg)
                }
            }) {
                handleGeneralApiError(it)
            })
    }

    override fun onCleared() {
        super.onCleared()
    }
}
