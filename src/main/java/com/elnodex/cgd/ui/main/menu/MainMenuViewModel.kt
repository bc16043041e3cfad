/*
 * Requests an external link for the stored token and publishes it through link, adding an https
 * prefix when the value has no scheme. The call runs on the io scheduler, its result is handled on
 * the main thread, and the subscription is held in disposeBag from BaseViewModel. A non-OK code,
 * null data or an empty link each go to onApiError with the generic error string, while a thrown
 * error goes to handleGeneralApiError.
 */
package com.elnodex.cgd.ui.main.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.data.model.content.Vision
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainMenuViewModel(private val api: Api,
                        private val commonRepository: CommonRepository): BaseViewModel() {
    private val _link = MutableLiveData<String>()
    val link: LiveData<String> = _link

    private val _vision = MutableLiveData<Vision>()
    val vision: LiveData<Vision> = _vision

    /**
     * Sets loading before the request; here only the OK branch clears it.
     */
    fun loadMoneyLink(){
        _loading.value = true
        disposeBag.add(
            api.getExternalLink(commonRepository.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if(it.code == "OK"){
                        _loading.value = false
                        if(it.data != null){
                            var nonBudgetLink = it.data?.nonBudget
                            if(!nonBudgetLink.isNullOrEmpty()){
                                // Links without a scheme default to https
                                if(!nonBudgetLink.contains("https://") && !nonBudgetLink.contains("http://")){
                                    nonBudgetLink = "https://$nonBudgetLink"
                                }

                                _link.value = nonBudgetLink
                            }else{
                                onApiError(R.string.str_error)
                            }
                        } else{
                            onApiError(R.string.str_error)
                        }
                    }else{
                        onApiError(R.string.str_error)
                    }
                },{error ->
                    handleGeneralApiError(error)
                }))
    }
}
