/*
 * Fetches web addresses for WebviewExternalActivity and publishes them through LiveData.
 * loadExternalLink requests one set of links and picks the field matching a category key, while
 * loadPension requests pension menu entries. Each marks loading first, runs the call on the io
 * scheduler and handles the reply on the main thread. Results go to link or pension, and failures
 * go through onApiError or handleGeneralApiError from BaseViewModel.
 */
package com.elnodex.cgd.ui.webview.external

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elnodex.cgd.R
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WebviewExternalViewModel(
    private val api: Api,
    private val commonRepository: CommonRepository
) : BaseViewModel() {

    /**
     * Written with .value, which must happen on the main thread; the
     * observeOn(AndroidSchedulers.mainThread()) steps make sure of that.
     */
    private val _link = MutableLiveData<String>()
    val link: LiveData<String> = _link

    private val _pension = MutableLiveData<ArrayList<Menu>>()
    val pension: LiveData<ArrayList<Menu>> = _pension

    private var pin: String? = null
    /**
     * Sent as a getPension argument; the code here never changes it from the empty string.
     */
    private var categoryCode: String = ""
    /**
     * Public so callers can set the sort and search text before loadPension, which sends both as
     * request arguments.
     */
    var sort: String = "3"
    var searchKey: String = ""
    var currentPage = 0

    fun loadExternalLink(category: String) {
        // Set before subscribing; it is set back to false here only on an "OK" reply, and the
        // other paths are left to the error handlers.
        _loading.value = true
        // Kept in disposeBag so this subscription can be disposed along with the others held
        // there.
        disposeBag.add(
            api.getExternalLink(
                commonRepository.getToken()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == "OK") {
                        _loading.value = false
                        if (it.data != null) {
                            // Each category key selects one field of the reply: "web_gfmis", for
                            // example, yields data.gfmis. An unknown key yields "", which ends in
                            // the alert_prob_msg error below.
                            val url = when (category) {
                                "web_nonBudget" -> {
                                    it.data?.nonBudget
                                }
                                "web_account" -> {
                                    it.data?.accountant
                                }
                                "web_award" -> {
                                    it.data?.award
                                }
                                "web_gfmis" -> {
                                    it.data?.gfmis
                                }
                                "web_moral" -> {
                                    it.data?.moral
                                }
                                "web_press" -> {
                                    it.data?.pressReleases
                                }
                                "web_cgdChanel" -> {
                                    it.data?.cgdChanel
                                }
                                "web_cost" -> {
                                    it.data?.cost
                                }
                                "web_dims" -> {
                                    it.data?.dims
                                }
                                "web_internal_audit" -> {
                                    it.data?.internalAuditing
                                }
                                "web_delict" -> {
                                    it.data?.delict
                                }
                                "web_welfare" -> {
                                    it.data?.welfare
                                }
                                else -> {
                                    ""
                                }
                            }
                            // A known key whose field is null or empty is reported the same way as
                            // an unknown key.
                            if (!url.isNullOrEmpty()) {
                                _link.value = url
                            } else {
                                onApiError(R.string.alert_prob_msg)
                            }
                        } else {
                            onApiError(R.string.alert_prob_msg)
                        }
                    } else {
                        onApiError(R.string.alert_prob_msg)
                    }
                }, {
                    // Failures on the Rx error path, such as transport or parsing errors, go to
                    // handleGeneralApiError instead of onApiError.
                    handleGeneralApiError(it)
                })
        )
    }

    fun loadPension() {
        _loading.value = true
        // Requests the pension list with the sort and search fields, the category code and fixed
        // positional values for the other parameters.
        disposeBag.add(
            api.getPension(
                commonRepository.getToken(),
                searchKey,
                sort,
                1,
                categoryCode,
                0,
                1
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == "OK") {
                        _loading.value = false
                        // The reply counts as empty only when both counts are exactly 0. If data
                        // itself is null, both comparisons are false, so null is posted to
                        // pension.
                        if (it.data?.totalElements == 0 && it.data?.numberOfElements == 0) {
                            onApiError(R.string.alert_prob_msg)
                        } else {
                            _pension.value = it.data?.content
                        }
                    } else {
                        onApiError(R.string.alert_prob_msg)
                    }
                }, {
                    handleGeneralApiError(it)
                })
        )
    }
}
