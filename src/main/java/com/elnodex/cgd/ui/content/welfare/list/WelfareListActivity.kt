/*
 * Shows welfare menus in a paged RecyclerView fed by WelfareListViewModel. reload empties the list
 * and asks the view model for page 0. The view model's updateData then tells the screen to do one
 * of three things: build a new adapter ("init"), append to the existing adapter ("update"), or
 * show the dummy placeholder instead of the list ("none"). Scrolling near the end asks for the
 * next page. The loading value toggles a progress overlay, and alertMessage is shown as a toast.
 */
package com.elnodex.cgd.ui.content.welfare.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elnodex.cgd.R
import com.elnodex.cgd.common.adapter.MenuListAdapter
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.CustomSwipeToRefresh
import com.elnodex.cgd.common.widget.EndlessRecyclerOnScrollListener
import com.elnodex.cgd.common.widget.FrameLayoutDisable
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.ui.BaseActivity

import org.koin.androidx.viewmodel.ext.android.viewModel

class WelfareListActivity : BaseActivity() {

    /**
     * The view model comes from Koin's viewModel delegate, so its list and page counter outlive a
     * recreation of the activity.
     */
    private val welfareListViewModel: WelfareListViewModel by viewModel()
    private lateinit var activityIntent: Intent
    /**
     * This is null from each reload until the next "init", and the "update" branch skips work
     * while it is null.
     */
    private var menuListAdapter: MenuListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_list)
        activityIntent = intent
        initActivity()
    }

    override fun init() {
        findViewById<MyNoHLTextView>(R.id.txt_title).text = resources.getString(R.string.welfare_list)
        // Each creation of the activity restarts from page 0, because reload also clears the view
        // model's list.
        reload()
    }

    override fun setViewListener() {
        findViewById<CustomSwipeToRefresh>(R.id.swipe_container).setOnRefreshListener {
            // The swipe spinner is hidden at once, and the progressBar overlay driven by loading
            // shows the progress instead.
            findViewById<CustomSwipeToRefresh>(R.id.swipe_container).isRefreshing = false
            reload()
        }
    }

    override fun setObserver() {
        welfareListViewModel.loading.observe(this, Observer {
            if (it)
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.VISIBLE
            else
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.GONE
        })
        welfareListViewModel.alertMessage.observe(this, Observer {
            // "Resource:" messages carry a string resource id instead of text
            if (it.contains("Resource:")) {
                val message = FunctionUtil.getResourceIdFromViewModel(it)
                Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show()
            }
            else
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        welfareListViewModel.updateData.observe(this, Observer {
            // A null value is ignored, and a string other than the three handled ones changes
            // nothing.
            it?.let { check ->
                when(check) {
                    "update" -> {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
                        // Until the reload's "init" builds an adapter, as on a screen made again
                        // after a rotation, there is nothing to update.
                        menuListAdapter?.updateData(welfareListViewModel.welfare)
                    }
                    "init" -> {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
                        initListWelfare(welfareListViewModel.welfare)
                    }
                    "none" -> {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    private fun reload() {
        // The old rows and adapter are dropped so that the first page of this reload arrives as
        // "init" and builds a fresh adapter.
        findViewById<RecyclerView>(R.id.recyclerView).removeAllViews()
        menuListAdapter = null
        welfareListViewModel.reload()
    }

    private fun initListWelfare(menus: ArrayList<Menu>) {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            val mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            layoutManager = mLayoutManager
            // The adapter is given the view model's own welfare list, and later pages reach it
            // through updateData.
            menuListAdapter = MenuListAdapter(menus, appUtil)
            adapter = menuListAdapter
            // The listeners of the list built before go, so only the new ones count pages.
            clearOnScrollListeners()
            addOnScrollListener(object : EndlessRecyclerOnScrollListener(mLayoutManager) {
                override fun onLoadMore(currentPage: Int) {
                    // A page is requested only when the listener's page is past the view model's.
                    // For example, if the listener reports 1 while the view model is at 0,
                    // loadMoreWelfare moves it to 1, and a repeated report of 1 is then ignored.
                    if (currentPage > welfareListViewModel.currentPage) {
                        welfareListViewModel.loadMoreWelfare()
                    }
                }
            })
        }
    }

}
