/*
 * Keeps a paged reward list and a category list for the reward screen, fetched from Api with the
 * token from CommonRepository. init picks the filter from a tab key. reload and loadMoreReward set
 * currentPage and then call loadReward, which sends the request on the io scheduler and handles
 * the reply on the main thread. Each page is merged into reward and announced through updateData
 * as "none", "init" or "update".
 */
package com.elnodex.cgd.ui.content.reward

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elnodex.cgd.R
import com.elnodex.cgd.data.model.Category
import com.elnodex.cgd.data.model.content.Reward
import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RewardViewModel(private val api: Api, private val commonRepository: CommonRepository) :
    BaseViewModel() {

    private val _updateData = MutableLiveData<String>()
    val updateData : LiveData<String> =
        _updateData

    private val _categories = MutableLiveData<ArrayList<Category>>()
    val categories : LiveData<ArrayList<Category>> =
        _categories

    /**
     * Every page request sends categoryCode, sort, pin and searchKey as they stand, so a change to
     * them applies from the next request.
     */
    var categoryCode : String? = ""
    var sort = "3"
    private var pin : String? = null
    var searchKey : String? = ""
    var reward: ArrayList<Reward> = ArrayList()
    var currentPage = 0
    /**
     * A key equal to the name loadCategory gives its leading entry resets sort and clears
     * categoryCode. The second literal key sets pin and clears categoryCode. Any other key is used
     * as the category code. Only the second branch changes pin.
     */
    fun init(key: String) {
        if (key == "ทั้งหมด") {
            sort = "3"
            categoryCode = null
        } else if (key == "แนะนำ") {
            pin = "1"
            categoryCode = null
        } else {
            categoryCode = key
        }
        _loading.value = false
    }

    /**
     * Emptying reward first makes loadReward treat the reply as a fresh first page.
     */
    fun reload() {
        currentPage=0
        reward.clear()
        loadReward()
    }

    fun loadMoreReward(){
        currentPage++
        loadReward()
    }

    private fun loadReward() {
        _loading.value = true
        disposeBag.add(
            api.getAward(
                commonRepository.getToken(),
                searchKey,
                sort,
                1,
                pin,
                categoryCode,
                currentPage,
                20
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ reward ->
                    when (reward.code) {
                        "OK" -> {
                            _loading.value = false
                            // && binds tighter than ||, so a non-null reply is empty only when
                            // both counts are 0. For example, totalElements 0 with
                            // numberOfElements 3 still goes to the list branch.
                            if (reward.data == null || reward.data?.totalElements == 0 && reward.data?.numberOfElements == 0){
                                _updateData.value = "none"
                            }else {
                                // For example, page 0 with 20 items adopts the reply's own list
                                // and reports init. Page 1 with 15 more appends them, leaving 35
                                // entries, and reports update.
                                if (this.reward.size==0){
                                    this.reward = reward.data?.content!!
                                    _updateData.value = "init"
                                }else{
                                    this.reward.addAll(reward.data?.content!!)
                                    _updateData.value = "update"
                                }

                            }
                        }
                        else -> onApiError(R.string.alert_prob_msg)
                    }
                }, { handleGeneralApiError(it) })
        )
    }

    /**
     * The server categories follow an added entry that has only its name set. That name is the key
     * init treats as no category filter.
     */
    fun loadCategory(){
        _loading.value = true
        disposeBag.add(
            api.getCategory(
                commonRepository.getToken(),"award"
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ category ->
                    when (category.code) {
                        "OK" -> {
                            _loading.value = false
                            val newList = ArrayList<Category>()
                            val all = Category()
                            all.categoryName = "ทั้งหมด"
                            newList.add(all)
                            // If data is null, the list holds only the added entry.
                            category.data?.let { newList.addAll(it) }
                            _categories.value = newList
                        }
                        else -> onApiError(R.string.alert_prob_msg)
                    }
                }, { handleGeneralApiError(it) })
        )
    }
}
