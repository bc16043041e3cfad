/*
 * Shows the treatment list from TreatmentViewModel and turns its loading, alert and updateData
 * signals into view changes. Start-up and swipe-to-refresh drop the current adapter and ask the
 * view model to reload. The "init" signal then builds a new adapter over the view model's list,
 * and "update" refreshes it after later pages are appended. "none" swaps the list for the
 * placeholder view, and scrolling asks for the next page through the scroll listener.
 */
package com.elnodex.cgd.ui.content.treatment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.elnodex.cgd.R
import com.elnodex.cgd.common.adapter.MenuListAdapter
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.ui.BaseActivity

import com.elnodex.cgd.common.widget.EndlessRecyclerOnScrollListener
import kotlinx.android.synthetic.main.activity_menu_list.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class TreatmentActivity : BaseActivity() {
    private lateinit var activityIntent: Intent

    private var menuListAdapter: MenuListAdapter?=null

    private val treatmentViewModel by viewModel<TreatmentViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_list)

        activityIntent = intent

        initActivity()
    }

    override fun init() {
        txt_title.text= resources.getString(R.string.treatment)

        reload()
    }

    override fun setViewListener() {
        swipe_container.setOnRefreshListener {
            // The swipe spinner is turned off at once; progress during the reload shows through
            // progressBar via the loading observer instead.
            swipe_container.isRefreshing = false

            reload()

        }
    }

    override fun setObserver() {
        treatmentViewModel.loading.observe(this, Observer {
            if (it) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        })

        treatmentViewModel.alertMessage.observe(this, Observer {

            // Messages marked "Resource:" are turned back into a string resource id by
            // FunctionUtil; anything else is shown as plain text.
            if(it.contains("Resource:"))
                Toast.makeText(this, getString(FunctionUtil.getResourceIdFromViewModel(it)), Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()

        })

        treatmentViewModel.updateData.observe(this, Observer {

            when(it) {
                "init" -> {
                    recyclerView.visibility = View.VISIBLE
                    dummy.visibility = View.GONE

                    // The adapter gets the view model's treatment list, and "update" later hands
                    // it the same list after more pages are appended.
                    initListTreatment(treatmentViewModel.treatment)
                }
                "update" -> {
                    recyclerView.visibility = View.VISIBLE
                    dummy.visibility = View.GONE

                    // Until the reload's "init" builds an adapter, as on a screen made again after
                    // a rotation, there is nothing to update.
                    menuListAdapter?.updateData(treatmentViewModel.treatment)
                }
                "none" -> {
                    recyclerView.visibility = View.GONE
                    dummy.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * With the adapter cleared first, any "update" that arrives before the next "init" is ignored,
     * and the reloaded first page rebuilds the list from scratch.
     */
    private fun reload(){
        recyclerView.removeAllViews()
        menuListAdapter=null
        treatmentViewModel.reload()
    }

    private fun initListTreatment(menus: ArrayList<Menu>){
        val linearLayoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        menuListAdapter = MenuListAdapter(menus, appUtil)
        recyclerView.adapter = menuListAdapter
        // Pages on as the list scrolls, as its sibling lists do.
        // The listeners of the list built before go, so only the new ones count pages.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener(linearLayoutManager) {
            override fun onLoadMore(current_page: Int) {
                // More is requested only while the listener's page number is ahead of the view
                // model's, so callbacks for a page already requested start no second load.
                if (current_page > treatmentViewModel.currentPage) {
                    treatmentViewModel.loadMoreTreatment()
                }
            }
        })
    }

}
