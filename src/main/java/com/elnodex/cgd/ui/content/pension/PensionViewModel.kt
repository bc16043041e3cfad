/*
 * Loads the pension list page by page from the Api into the pension list, which the screen reads
 * directly. reload empties the list and starts at page zero, and loadMorePension asks for the next
 * page of 20. Each OK reply appends its content and posts "init" for the first filled page or
 * "update" after that on updateData.
 */
package com.elnodex.cgd.ui.content.pension

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PensionViewModel constructor(private val api: Api, private val commonRepository: CommonRepository) : BaseViewModel() {

    var currentPage : Int = 0
    private var pin : String? = null

    val pension = ArrayList<Menu>()

    private val _updateData = MutableLiveData<String>()
    val updateData : LiveData<String> = _updateData

    private var categoryCode = ""

    var sort : String = "3"
    var searchKey : String? = ""

    /**
     * The key becomes the category filter of every later request, so it must be set before reload
     * to affect the first page.
     */
    fun init(key: String){
        categoryCode = key
    }

    fun reload(){
        currentPage = 0
        pension.clear()
        loadPension()
    }

    fun loadMorePension(){
        currentPage++
        loadPension()
    }

    private fun loadPension(){
        _loading.value = true
        disposeBag.add(api.getPension(commonRepository.getToken(), searchKey, sort, 1, categoryCode, currentPage, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { response ->

                    if(response.code == "OK"){
                        _loading.value = false

                        // "none" is posted only when there is no data or both counts are zero; the
                        // list is left untouched.
                        if (response.data == null || response.data?.totalElements == 0 && response.data?.numberOfElements == 0){
                            _updateData.value = "none"
                            return@subscribe
                        }

                        // An empty list here means this is the first page since reload, which
                        // tells the screen to build its adapter rather than update one.
                        if(pension.size == 0){
                            pension.addAll(response.data!!.content!!)
                            _updateData.value = "init"
                        }else{
                            pension.addAll(response.data!!.content!!)
                            _updateData.value = "update"
                        }

                    }else{
                        onApiError(R.string.alert_prob_msg)
                    }

                } , {
                    error ->
                    handleGeneralApiError(error)
                }))
    }

    override fun onCleared() {
        super.onCleared()
    }
}
