/*
 * Holds the notification list shown by the notification screen and keeps it in step with the
 * server through the injected Api, using a token and device id read from CommonRepository. reload
 * and loadMoreNotification fetch pages of 20 into notifications, drop entries flagged as deleted,
 * and post "none", "init" or "update" on updateData so the view knows how to redraw. In edit mode,
 * checkList runs parallel to notifications by index, one Boolean per item. Bulk read and delete of
 * the checked items, and read-all and delete-all, also go through this class. Every request runs
 * on the io scheduler, delivers on the main thread, and is tracked in disposeBag.
 */
package com.elnodex.cgd.ui.noti

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.data.model.content.Notification
import com.elnodex.cgd.data.model.obsever.NotificationReloadAll
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NotificationViewModel(private val api: Api, private val commonRepository: CommonRepository) : BaseViewModel() {
    private val _reloadAll = MutableLiveData<NotificationReloadAll>()
    /**
     * Carries a NotificationReloadAll whose type is "read" or "delete", posted only after the
     * matching bulk request returns code "OK".
     */
    val reloadAll: LiveData<NotificationReloadAll> = _reloadAll
    private val _updateData = MutableLiveData<String>()
    val updateData: LiveData<String> = _updateData
    private val _hideListCheckbox = MutableLiveData<Int>()
    val hideListCheckbox: LiveData<Int> = _hideListCheckbox
    private val _showListCheckbox = MutableLiveData<Int>()
    val showListCheckbox: LiveData<Int> = _showListCheckbox

    private var categoryCode = ""

    /**
     * Zero-based page index sent to getNotifications; reload resets it and loadMoreNotification
     * advances it before fetching.
     */
    var currentPage = 0
    var sort = "3"

    val notifications = ArrayList<Notification>()

    /**
     * Index i holds the checked state of notifications[i], so both lists must keep the same length
     * and order whenever isEdit is true.
     */
    var checkList = ArrayList<Boolean>()

    var isEdit = false


    fun readAllNotification() {
        val user = commonRepository.getUserProfile()
        val deviceId = user?.deviceId
        val token = commonRepository.getToken()
        disposeBag.add(api.readAllNotification(token, deviceId, AppConstant.OS_ANDROID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ noti ->
                if (noti.code == "OK") {
                    _reloadAll.value = NotificationReloadAll().apply { type = "read" }
                }
            }, { e -> handleGeneralApiError(e) }))
    }

    fun deleteAllNotification() {
        val user = commonRepository.getUserProfile()
        val deviceId = user?.deviceId
        val token = commonRepository.getToken()
        disposeBag.add(api.deleteAllNotification(token, deviceId, AppConstant.OS_ANDROID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ noti ->
                if (noti.code == "OK") {
                    _reloadAll.value = NotificationReloadAll().apply { type = "delete" }
                }
            }, { e -> handleGeneralApiError(e) }))
    }

    /**
     * Only resets edit mode and empties both lists; it does not fetch, so a reload call is still
     * needed to fill the list.
     */
    fun init(key: String) {
        isEdit = false
        checkList.clear()
        notifications.clear()

    }

    /**
     * Clears both lists before fetching so the result takes the first-page branch of
     * loadNotification and posts "init".
     */
    fun reload() {
        currentPage = 0
        notifications.clear()
        checkList.clear()
        loadNotification()
    }

    fun loadMoreNotification() {
        currentPage++
        loadNotification()
    }

    private fun loadNotification() {
        _loading.value = true
        val user = commonRepository.getUserProfile()
        val token = commonRepository.getToken()
        val deviceId = user?.deviceId
        val time = user?.time
        disposeBag.add(api.getNotifications(
            token,
            deviceId,
            time,
            "",
            sort,
            1,
            categoryCode,
            currentPage,
            20
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ notifications ->
                if (notifications.code == "OK") {
                    _loading.value = false
                    // Because && binds tighter than ||, "none" is posted when data is null, or
                    // when both counts are 0. A later page with empty content but totalElements 45
                    // does not match and falls through as an "update" that adds nothing.
                    if (notifications.data == null || notifications.data?.totalElements == 0 && notifications.data?.numberOfElements == 0) {
                        _updateData.value = "none"
                        return@subscribe
                    }
                    // An empty list means this is the first page. In edit mode, "init" is followed
                    // at once by "update" after the new check entries are added.
                    if (this.notifications.size == 0) {
                        this.notifications.addAll(notifications.data?.content!!)
                        // Runs after each append, so items the server returns with delete set
                        // never reach the view.
                        getNonDeleteNotification()
                        _updateData.value = "init"
                        if (isEdit) {
                            addCheckList(notifications.data?.content!!)
                            _updateData.value = "update"
                        }
                    } else {
                        this.notifications.addAll(notifications.data?.content!!)
                        getNonDeleteNotification()
                        if (isEdit) {
                            addCheckList(notifications.data?.content!!)
                        }
                        _updateData.value = "update"
                    }

                } else {
                    onApiError(R.string.alert_prob_msg)
                }

            }, {
                handleGeneralApiError(it)
            }))
    }

    private fun getNonDeleteNotification() {
        val result = ArrayList<Notification>()
        for (i in 0 until notifications.size) {
            if (!notifications[i].delete) {
                result.add(notifications[i])
            }
        }
        notifications.clear()
        notifications.addAll(result)
    }

    /**
     * Adds one false entry only for the non-deleted items in the page, matching the ones
     * getNonDeleteNotification keeps. This holds checkList aligned with notifications.
     */
    private fun addCheckList(addedNoti: ArrayList<Notification>) {
        for (i in 0 until addedNoti.size) {
            if (!addedNoti[i].delete) {
                checkList.add(false)
            }
        }
    }

    /**
     * Emits each index on showListCheckbox in turn. Because LiveData keeps only its latest value,
     * an observer that attaches later sees only the last index.
     */
    fun showEditMode() {
        checkList.clear()
        for (i in 0 until notifications.size) {
            checkList.add(false)
            _showListCheckbox.value = i
        }
        isEdit = true
        _updateData.value = "update"

    }

    fun hideEditMode() {
        for (i in 0 until notifications.size) {
            checkList.clear()
            _hideListCheckbox.value = i
        }
        isEdit = false
        _updateData.value = "update"
    }

    /**
     * Returns true for an empty checkList as well, for example outside edit mode.
     */
    fun isNoItemChecked(): Boolean {
        var result = true
        for (i in 0 until checkList.size) {
            if (checkList[i]) {
                result = false
            }
        }
        return result
    }

    fun deleteNotification() {
        val noti = ArrayList<String>()
        // Collects the ids of checked items from the end of the list backwards, so the request
        // lists them in reverse display order.
        for (i in checkList.size - 1 downTo 0) {
            if (checkList[i]) {
                noti.add(notifications[i].id!!)
            }
        }
        _loading.value = true
        val user = commonRepository.getUserProfile()
        val token = commonRepository.getToken()
        val deviceId = user?.deviceId
        disposeBag.add(
            api.deleteNotification(token, deviceId, noti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ noti ->
                    if (noti.code == "OK") {
                        _loading.value = false
                        // Walks backwards so that removeAt(i) never shifts an index not yet
                        // visited. For example, checks [false, true, true] on items A, B, C send
                        // ids [C, B]. Afterwards checkList is [false] and, after filtering,
                        // notifications is [A].
                        for (i in checkList.size - 1 downTo 0) {
                            if (checkList[i]) {
                                notifications[i].delete = true
                                checkList.removeAt(i)
                            }
                        }
                        getNonDeleteNotification()
                        _updateData.value = "update"
                    } else {
                        onApiError(R.string.alert_prob_msg)

                    }

                }, {
                    handleGeneralApiError(it)
                })
        )

    }

    fun readNotification() {
        val noti = ArrayList<String>()
        for (i in checkList.size - 1 downTo 0) {
            if (checkList[i]) {
                noti.add(notifications[i].id!!)
            }
        }
        _loading.value = true
        val user = commonRepository.getUserProfile()
        val token = commonRepository.getToken()
        val deviceId = user?.deviceId
        disposeBag.add(
            api.readNotification(token, deviceId, AppConstant.OS_ANDROID, noti)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ noti ->
                    if (noti.code == "OK") {
                        _loading.value = false
                        // Unlike delete, the read items stay in the list with their checks kept;
                        // only their open flag changes before the view refreshes.
                        for (i in checkList.size - 1 downTo 0) {
                            if (checkList[i]) {
                                notifications[i].open = true
                            }
                        }
                        _updateData.value = "update"
                    } else {
                        onApiError(R.string.alert_prob_msg)
                    }

                }, {
                    handleGeneralApiError(it)
                })
        )

    }

    override fun onCleared() {
        super.onCleared()
    }

}
