/*
 * Loads the main popups, picks one by a rotating index kept in CommonRepository and publishes it
 * through mainPopup for PopupMainActivity. Before the request it stores a day key as the day
 * opened. When a popup is shown it saves the advanced index and the current time; an empty list, a
 * non-OK code or a thrown error instead clears loading and sets closePopup so the activity closes.
 */
package com.elnodex.cgd.ui.main.popup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.data.model.AdsRotation
import com.elnodex.cgd.data.model.MainPopup
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

class PopupMainViewModel(private val api: Api,
                         private val commonRepository: CommonRepository): BaseViewModel() {
    private val _mainPopup = MutableLiveData<MainPopup>()
    private val _closePopup = MutableLiveData<Boolean>()

    val mainPopup: LiveData<MainPopup> = _mainPopup
    val closePopup: LiveData<Boolean> = _closePopup

    fun loadPopupMain(){
        // The same day key as MainActivity's: day 40 of 2024 gives 40 + 366*2024 = 740824.
        val day = Calendar.getInstance().let { calendar->
            calendar.get(Calendar.DAY_OF_YEAR) + 366*calendar.get(Calendar.YEAR)
        }
        // Written before the request, so the day is recorded even when the load fails.
        commonRepository.setDayOpen(day)

        _loading.value = true
        disposeBag.add(
            api.getMainPopUp(commonRepository.getToken(), null, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({mainPopup ->
                if(mainPopup.code == "OK"){
                    val data = mainPopup.data
                    if(data != null && data.isNotEmpty()){
                        _loading.value = false
                        // Show the popups in turn, starting over after the last one
                        val adsRotation = commonRepository.getAdsRotation()?:AdsRotation()
                        val current = adsRotation.popupMain
                        // With three popups and a stored index of 3 this wraps to 0, shows data[0]
                        // and stores 1; a stored 1 shows data[1] and stores 2.
                        val next = if(current >= data.size) 0 else current
                        _mainPopup.value = data[next]
                        adsRotation.popupMain = next + 1
                        commonRepository.setAdsRotation(adsRotation)
                        // The daily popup time is saved only when a popup is actually shown.
                        commonRepository.setTimeDailyPopup(System.currentTimeMillis())
                    }else{
                        _loading.value = false
                        _closePopup.value = true
                    }
                }else{
                    _loading.value = false
                    _closePopup.value = true
                }
            },{
                // Errors close the popup directly instead of going through handleGeneralApiError.
                _loading.value = false
                _closePopup.value = true
            })
        )
    }


}
