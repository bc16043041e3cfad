/*
 * Shows a list of rewards that can be filtered by category and loads more pages on scroll, with
 * its data coming from RewardViewModel's LiveData. Calling reload drops the current adapter and
 * asks the view model to fetch again. The view model then answers through updateData with a key:
 * "init" builds a fresh adapter, "update" pushes the latest list into the existing one, and "none"
 * shows the empty view. A category picked in the dialog arrives as an RxBus event, which sets the
 * view model's categoryCode before reloading.
 */
package com.elnodex.cgd.ui.content.reward

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.hwangjr.rxbus.annotation.Subscribe
import com.elnodex.cgd.R
import com.elnodex.cgd.common.dialog.CategoryDialogFragment
import com.elnodex.cgd.common.dialog.CategoryDialogFragment.EventChooseCategory
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.EndlessRecyclerOnScrollListener
import com.elnodex.cgd.data.model.content.Reward
import com.elnodex.cgd.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_reward.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class RewardActivity : BaseActivity() {
    /**
     * Supplied by Koin and kept for this activity's lifetime, so its LiveData and page state
     * outlive the views.
     */
    private val rewardViewModel: RewardViewModel by viewModel()

    private lateinit var activityIntent: Intent

    /**
     * Stays null from each reload until the next "init" key, which builds a new adapter from the
     * view model's list.
     */
    private var rewardAdapter: RewardAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reward)

        activityIntent = intent

        initActivity()
    }

    override fun init() {
        txt_title.text = resources.getString(R.string.award)

        reload()

    }

    override fun setObserver() {
        // The when only matches true or false, so a null value leaves the spinner as it is.
        rewardViewModel.loading
            .observe(this, {
                when (it) {
                    true -> {
                        progressBar.visibility = View.VISIBLE
                    }
                    false -> {
                        progressBar.visibility = View.GONE
                    }
                }
            })

        // Messages containing "Resource:" are turned into a string resource id by FunctionUtil and
        // shown localized; any other message is shown as it is.
        rewardViewModel.alertMessage
            .observe(this,{ msg ->
                if (msg.contains("Resource:")){
                    Toast.makeText(this,getString(FunctionUtil.getResourceIdFromViewModel(msg)),Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
                }
            })

        rewardViewModel.updateData
            .observe(this, {
                // Null keys are skipped, and any key other than the three below changes nothing.
                it?.let { key->
                    when (key) {
                        "init" -> {
                            recyclerView.visibility = View.VISIBLE
                            dummy.visibility = View.GONE
                            initListReward(rewardViewModel.reward)
                        }
                        "update" -> {
                            recyclerView.visibility = View.VISIBLE
                            dummy.visibility = View.GONE
                            // Until the reload's "init" builds an adapter, as on a screen made
                            // again after a rotation, there is nothing to update.
                            rewardAdapter?.updateData(rewardViewModel.reward)
                        }
                        "none" -> {
                            recyclerView.visibility = View.GONE
                            dummy.visibility = View.VISIBLE
                        }
                    }
                }
            })

        // Every new category list opens the dialog, including the list fetched after a button tap
        // finds none cached.
        rewardViewModel.categories
            .observe(this, {
                CategoryDialogFragment.newInstance(it).show(supportFragmentManager,"")
            })

    }

    override fun setViewListener() {

        swipe_container.setOnRefreshListener {
            // The pull indicator is hidden at once because loading progress is shown by
            // progressBar instead.
            swipe_container.isRefreshing = false

            reload()
        }
        btn_cate.setOnClickListener {
            // Reuses the categories already loaded; if there are none, it only asks the view model
            // to load them, and the observer above opens the dialog.
            val currentList = rewardViewModel.categories.value
            if (currentList.isNullOrEmpty()){
                rewardViewModel.loadCategory()
            }else{
                CategoryDialogFragment.newInstance(currentList).show(supportFragmentManager,"")
            }
        }

    }

    /**
     * Handles the category picked in CategoryDialogFragment, delivered as an RxBus event.
     */
    @Subscribe
    fun onChooseCategory(event : EventChooseCategory){
        // Set before reload, so the new fetch already uses the chosen category.
        rewardViewModel.categoryCode = event.category.categoryCode

        txt_cate.text = event.category.categoryName

        reload()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    private fun reload(){
        // Clearing the rows and the adapter makes the next "init" start from an empty list.
        recyclerView.removeAllViews()
        rewardAdapter = null

        rewardViewModel.reload()
    }

    private fun initListReward(menus: ArrayList<Reward>) {

        recyclerView.apply {
            val layoutManager = LinearLayoutManager(this.context)
            this.layoutManager = layoutManager
            rewardAdapter = RewardAdapter(menus,appUtil)
            this.adapter = rewardAdapter

            // The listeners of the list built before go, so only the new ones count pages.
            this.clearOnScrollListeners()
            this.addOnScrollListener(object : EndlessRecyclerOnScrollListener(layoutManager) {
                override fun onLoadMore(current_page: Int) {
                    // For example, if the listener reports page 2 while the view model's
                    // currentPage is 1, the next page is loaded; a repeated report of page 1 is
                    // ignored.
                    if (current_page >rewardViewModel.currentPage) {
                        rewardViewModel.loadMoreReward()
                    }
                }
            })

        }
    }
}
