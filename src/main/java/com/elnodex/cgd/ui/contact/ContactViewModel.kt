/*
 * Fetches the contact from Api, using the token held by CommonRepository, and publishes it through
 * the read-only contact LiveData. The request runs on the io scheduler, and its result is handled
 * on the main thread so LiveData values can be set directly. Loading state and errors go through
 * the helpers inherited from BaseViewModel.
 */
package com.elnodex.cgd.ui.contact

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elnodex.cgd.R
import com.elnodex.cgd.data.model.Contact
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ContactViewModel(
    private val api: Api,
    private val commonRepository: CommonRepository
) : BaseViewModel() {
    private val _contact = MutableLiveData<Contact>()
    val contact: LiveData<Contact> = _contact

    fun loadContact() {
        // Loading is cleared here only on success; the error paths leave that to onApiError and
        // handleGeneralApiError.
        _loading.value = true
        // The subscription goes into disposeBag, which ties its lifetime to the bag.
        disposeBag.add(
            api.getContact(commonRepository.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only the code "OK" publishes data; any other code reports alert_prob_msg and
                    // leaves contact unchanged.
                    if (it.code == "OK") {
                        _loading.value = false
                        _contact.value = it.data
                    } else {
                        onApiError(R.string.alert_prob_msg)
                    }
                }, {
                    handleGeneralApiError(it)
                })
        )
    }
}
