/*
 * Loads a paged list of forms and the form categories for a list screen, and publishes results
 * through LiveData. init turns a screen key into a category filter and pin flag. reload starts
 * again from page 0 with an empty list, and loadMoreForm requests the next page; both go through
 * loadForm, which appends each page to the shared forms list. updateData then tells the screen
 * whether the list was built ("init"), extended ("update") or came back empty ("none").
 */
package com.elnodex.cgd.ui.content.surveyform.form

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elnodex.cgd.R
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.data.model.Category
import com.elnodex.cgd.data.model.content.Form
import com.elnodex.cgd.data.model.response.ResponseCategory
import com.elnodex.cgd.data.model.response.ResponseForm
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FormListViewModel(private val api: Api, private val commonRepository: CommonRepository) :
        BaseViewModel() {

    /**
     * When null, getForm is sent null as the category; init sets this from the screen key.
     */
    var categoryCode: String? = ""
    private var pin: String? = null
    var currentPage = 0
    var sort = "3"
    var searchKey: String? = ""
    val forms = ArrayList<Form>()

    private val _updateData = MutableLiveData<String>()
    val updateData: LiveData<String> = _updateData

    private val _categories = MutableLiveData<ArrayList<Category>>()
    val categories: LiveData<ArrayList<Category>> = _categories

    /**
     * Both literal keys clear categoryCode; the first also resets sort to "3", and the second sets
     * pin to "1". Any other key is used as the category code itself. pin is written only here and
     * never cleared, so once it is "1" it stays "1".
     */
    fun init(key: String) {

        if (key == "ทั้งหมด") {
            categoryCode = null
            sort = "3"
        } else if (key == "แนะนำ") {
            categoryCode = null
            pin = "1"
        } else {
            categoryCode = key
        }
    }

    /**
     * Resetting the page and emptying forms before loadForm makes the first response count as
     * "init" below.
     */
    fun reload() {
        currentPage = 0
        forms.clear()
        loadForm()
    }

    fun loadMoreForm() {
        currentPage++
        loadForm()
    }

    private fun loadForm() {
        _loading.value = true
        // The current searchKey, sort, pin and categoryCode are read at call time, so changing
        // them only takes effect on the next reload or loadMoreForm.
        disposeBag.add(api.getForm(commonRepository.getToken(), searchKey, sort, 1, pin, categoryCode, currentPage, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ form: ResponseForm? ->
                    if (form?.code == "OK") {
                        _loading.value = false
                        // && binds tighter than ||, so "none" is posted when data is null, or when
                        // totalElements and numberOfElements are both 0.
                        if (form.data == null || form.data?.totalElements == 0 && form.data?.numberOfElements == 0) {
                            _updateData.value = "none"
                            return@subscribe
                        }
                        // An empty list marks the first page after reload: page 0 gives "init" and
                        // page 1 then gives "update". Either way the page's content is appended.
                        if (forms.size == 0) {
                            forms.addAll(form.data?.content!!)
                            _updateData.value = "init"
                        } else {
                            forms.addAll(form.data?.content!!)
                            _updateData.value = "update"
                        }
                    } else {
                        onApiError(R.string.alert_prob_msg)
                    }
                }, { throwable: Throwable? -> handleGeneralApiError(throwable!!) }))
    }

    fun loadFormById(id: String) {
        disposeBag.add(api.getFormById(commonRepository.getToken(), id, AppConstant.OS_ANDROID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ form: ResponseForm? ->
                    if (form?.code == "OK") {
                    } else {
                    }
                }, { throwable: Throwable? -> }))
    }

    fun loadCategory() {
        _loading.value = true
        disposeBag.add(api.getCategory(commonRepository.getToken(), "form")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ category: ResponseCategory? ->
                    if (category?.code == "OK") {
                        _loading.value = false
                        // The first entry has only a name, and that name equals the first key that
                        // init maps to no category filter. It is put ahead of the server's
                        // categories; if data is null, it is the only entry.
                        val category1 = Category()
                        category1.categoryName = "ทั้งหมด"
                        val categories = ArrayList<Category>()
                        categories.add(category1)
                        val data = category.data
                        if (data != null) {
                            categories.addAll(data)
                        }
                        _categories.value = categories
                    } else {
                        onApiError(R.string.alert_prob_msg)
                    }
                }, { throwable: Throwable? -> handleGeneralApiError(throwable!!) }))
    }

    override fun onCleared() {
        super.onCleared()
    }
}
