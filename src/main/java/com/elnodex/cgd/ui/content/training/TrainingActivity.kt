/*
 * Shows the training list screen, drawing its rows from TrainingViewModel's training list and
 * mapping the view model's loading, alertMessage and updateData signals onto the progress overlay,
 * toasts and list. BaseActivity's initActivity drives init, the listeners and the observers. init
 * reloads, and a reload drops the old adapter so that the next "init" signal builds a fresh one.
 * Later pages arrive as "update" and refresh that same adapter, while scrolling near the end asks
 * the view model for more.
 */
package com.elnodex.cgd.ui.content.training

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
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

class TrainingActivity : BaseActivity() {
    private lateinit var activityIntent: Intent
    private var menuListAdapter: MenuListAdapter? = null
    internal val trainingViewModel: TrainingViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_list)
        activityIntent = intent
        initActivity() // call process with BaseActivity
    }

    override fun init() {
        findViewById<MyNoHLTextView>(R.id.txt_title).text = resources.getString(R.string.training)
        reload()
    }

    override fun setViewListener() {
        findViewById<CustomSwipeToRefresh>(R.id.swipe_container).setOnRefreshListener {
            // The swipe spinner stops at once, and progress is then shown by the progressBar
            // through the loading observer.
            findViewById<CustomSwipeToRefresh>(R.id.swipe_container).setRefreshing(false)

            reload()
        }
    }

    override fun setObserver() {

        trainingViewModel.loading.observe(this) {
            if (it == true) {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.GONE
            }
        }

        trainingViewModel.alertMessage.observe(this) {
            // Messages holding "Resource:" are turned into a string resource id by FunctionUtil
            // before they are shown, and any other message is shown as it stands.
            if (it.contains("Resource:")) {
                Toast.makeText(this, getString(FunctionUtil.getResourceIdFromViewModel(it)), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }

        trainingViewModel.updateData.observe(this) {
            when (it) {
                "none" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.VISIBLE
                } "init" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE

                    // The adapter is built with the view model's training list itself, the same
                    // list that later pages are appended to.
                    initListTraining(trainingViewModel.training)
                } "update" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE

                    // Until the reload's "init" builds an adapter, as on a screen made again after
                    // a rotation, there is nothing to update.
                    menuListAdapter?.updateData(trainingViewModel.training)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun reload() {
        // Old rows and the old adapter are dropped before the request, so the coming "init"
        // rebuilds the list from scratch and an "update" before it finds no adapter to touch.
        findViewById<RecyclerView>(R.id.recyclerView).removeAllViews()
        menuListAdapter = null
        trainingViewModel.reload()
    }

    private fun initListTraining(menus: ArrayList<Menu>) {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            setLayoutManager(layoutManager)
            menuListAdapter = MenuListAdapter(menus, appUtil)
            adapter = menuListAdapter

            val scrollListener = object : EndlessRecyclerOnScrollListener(layoutManager) {
                override fun onLoadMore(current_page: Int) {
                    // More is asked for only when the listener's page number passes the view
                    // model's. A page the view model already holds or is fetching is therefore not
                    // asked for again: with currentPage at 1, a reported page 1 is ignored and
                    // page 2 triggers a call.
                    if (current_page > trainingViewModel.currentPage) {
                        trainingViewModel.loadMoreTraining()
                    }
                }
            }
            // The listeners of the list built before go, so only the new ones count pages.
            clearOnScrollListeners()
            addOnScrollListener(scrollListener)
        }
    }
}
