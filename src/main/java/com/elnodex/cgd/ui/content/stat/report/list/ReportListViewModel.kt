/*
 * Loads paged statistical reports for one category, plus the year range and latest period the
 * server reports, and exposes the results through LiveData. init sets the category, then reload
 * resets paging and the stat list. On the first reload it fetches the year range and latest year
 * and month, fills the filters and then calls loadStat, while later reloads go straight to
 * loadStat. loadMoreStat advances the page and appends the results. Each loadStat answer is
 * reported through updateData as "none", "init" or "update".
 */
package com.elnodex.cgd.ui.content.stat.report.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.data.model.Report
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReportListViewModel(private val api: Api, private val commonRepository: CommonRepository) : BaseViewModel() {
    private val _updateData= MutableLiveData<String>()
    val updateData: LiveData<String> get() = _updateData
    private val _latestYear= MutableLiveData<String>()
    val latestYear: LiveData<String> get() = _latestYear
    private val _latestMonth= MutableLiveData<String>()
    val latestMonth: LiveData<String> get() = _latestMonth

    /**
     * This is the zero-based page index sent with each request, and each request asks for 20
     * items.
     */
    var currentPage = 0
    private var pin:String?=null
    private var categoryCode:String=""
    var sort:String="3"
    var searchKey:String?=""
    val stat = arrayListOf<Report>()

    /**
     * These filter values are sent to getStatisticalGraph, and "0" is kept when the server gives
     * no year or month.
     */
    var selectedYear:String="0"
    var selectedMonth:String="0"
    val yearList = ArrayList<String>()

    fun init(key: String){
        categoryCode = key
    }

    fun reload() {
        currentPage = 0
        stat.clear()
        // The year list is only fetched once; afterwards reload just the statistics
        if (yearList.size == 0) {
            yearList.clear()
            loadMonthYearLastUpdate()
        } else {
            loadStat()
        }
    }

    /**
     * The page is advanced before the request, so the first call here after reload asks for page
     * 1.
     */
    fun loadMoreStat() {
        currentPage++
        loadStat()
    }

    private fun loadStat() {
        _loading.value = true
        disposeBag.add(api.getStatisticalGraph(commonRepository.getToken(),searchKey,sort,1,categoryCode,selectedYear,selectedMonth,currentPage,20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if(it.code == "OK") {
                        _loading.value = false
                        // "none" is posted when there is no data, or when both totalElements and
                        // numberOfElements are zero.
                        if((it.data == null || it.data!!.totalElements == 0)
                                && (it.data==null || it.data!!.numberOfElements==0)){
                                _updateData.value="none"
                        }else{
                            // Because reload empties stat, the first non-empty answer after it is
                            // "init" and later pages are "update". If a page has empty content but
                            // non-zero counts, stat stays empty and the next answer is again
                            // "init".
                            if (stat.size==0) {
                                stat.addAll(it.data!!.content!!)
                                _updateData.value = "init"
                            }else{
                                stat.addAll(it.data!!.content!!)
                                _updateData.value = "update"
                            }
                        }
                    }else{
                        onApiError(R.string.error_connection)
                    }
                },{
                    handleGeneralApiError(it)
                })
        )
    }

    fun loadMonthYearLastUpdate() {
        _loading.value = true
        disposeBag.add(api.getMonthYearLastUpdate(commonRepository.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if(it.code == "OK") {
                        _loading.value = false
                        if(it.data !=null) {
                            yearList.clear()
                            // For example, yearStart "2019" and yearEnd "2021" give "2019", "2020"
                            // and "2021". Equal ends add the value once, and a start above the end
                            // adds nothing.
                            if (it.data!!.yearStart != null && it.data!!.yearEnd != null) {
                                if (it.data!!.yearStart!! == it.data!!.yearEnd!!){
                                    yearList.add(it.data!!.yearStart!!)
                                } else{
                                    for (index in it.data!!.yearStart!!.toInt()..it.data!!.yearEnd!!.toInt() ){
                                        yearList.add(index.toString())
                                    }
                                }
                            }

                            // The server's latest year becomes the selected filter, so the first
                            // stat page covers that period.
                            if(it.data!!.year!=null){
                                selectedYear =it.data!!.year!!
                                _latestYear.value =selectedYear
                            }else{
                                selectedYear ="0"
                            }
                            if(it.data!!.month!=null){
                                selectedMonth =it.data!!.month!!
                                // selectedMonth keeps the raw value for the request, while the
                                // LiveData gets the text returned by FunctionUtil.getMonthThai.
                                _latestMonth.value =FunctionUtil.getMonthThai(selectedMonth)
                            }else{
                                selectedMonth ="0"
                                // With no month, the request uses "0" and the screen gets a fixed
                                // label instead of a month name.
                                _latestMonth.value ="ทั้งหมด"
                            }
                            // Statistics load only after the filters are set and the range call
                            // has succeeded.
                            loadStat()
                        }else{
                            onApiError(R.string.error_connection)
                        }
                    }else{
                        onApiError(R.string.error_connection)
                    }
                },{
                    handleGeneralApiError(it)
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
    }
}
