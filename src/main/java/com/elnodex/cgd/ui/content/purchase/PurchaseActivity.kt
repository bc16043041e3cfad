/*
 * Shows a paged purchase list in a RecyclerView, driven by PurchaseViewModel's LiveData. init and
 * the swipe refresh both call reload, which drops the adapter and makes the view model start again
 * from page 0. The view model answers through updateData: "init" builds the adapter and scroll
 * listener, "update" refreshes the adapter, and "none" swaps the list for the dummy placeholder.
 * Scrolling near the end requests further pages.
 */
package com.elnodex.cgd.ui.content.purchase

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elnodex.cgd.R
import com.elnodex.cgd.common.adapter.MenuListAdapter
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.EndlessRecyclerOnScrollListener
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_menu_list.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class PurchaseActivity : BaseActivity() {
    private lateinit var activityIntent: Intent
    private val purchaseViewModel: PurchaseViewModel by viewModel()
    private var menuListAdapter: MenuListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_list)

        activityIntent = intent
        initActivity()
    }

    override fun init() {
        txt_title.text = resources.getString(R.string.buy)

        reload()
    }

    override fun setViewListener() {

        swipe_container.setOnRefreshListener {
            // The refresh spinner is hidden at once because progress is shown by progressBar,
            // which follows the view model's loading flag.
            swipe_container.isRefreshing = false
            reload()
        }
    }

    override fun setObserver() {
        purchaseViewModel.loading.observe(this, Observer { loading ->
            if (loading) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        })

        purchaseViewModel.alertMessage.observe(this, Observer {
            // Messages containing "Resource:" are turned into a string resource id by FunctionUtil
            // and shown as that text; any other message is shown as it came.
            if (it.contains("Resource:")) {
                Toast.makeText(this, getString(FunctionUtil.getResourceIdFromViewModel(it)), Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })

        purchaseViewModel.updateData.observe(this, Observer { type ->
            when {
                type == null -> {

                }
                type == "update" -> {
                    recyclerView.visibility = View.VISIBLE
                    dummy.visibility = View.GONE
                    // Until the reload's "init" builds an adapter, as on a screen made again after
                    // a rotation, there is nothing to update.
                    menuListAdapter?.updateData(purchaseViewModel.purchase)
                }
                // Sent when a page lands in an empty list, so the adapter and scroll listener are
                // built here.
                type == "init" -> {
                    recyclerView.visibility = View.VISIBLE
                    dummy.visibility = View.GONE
                    initListPurchase(purchaseViewModel.purchase)
                }
                type == "none" -> {
                    recyclerView.visibility = View.GONE
                    dummy.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    private fun reload() {
        // With the adapter reference cleared, any "update" that arrives before the next "init"
        // changes nothing.
        recyclerView.removeAllViews()
        menuListAdapter = null
        purchaseViewModel.reload()
    }

    private fun initListPurchase(menus: ArrayList<Menu>) {
        // Lookup the recyclerview in activity layout
        val rvMenu: RecyclerView = recyclerView
        val linearLayoutManager = LinearLayoutManager(
            rvMenu.context,
            RecyclerView.VERTICAL,
            false
        )
        rvMenu.layoutManager = linearLayoutManager
        // Attach the adapter to the recyclerview to populate items
        menuListAdapter = MenuListAdapter(menus, appUtil)
        rvMenu.adapter = menuListAdapter
        // The listeners of the list built before go, so only the new ones count pages.
        rvMenu.clearOnScrollListeners()
        rvMenu.addOnScrollListener(object : EndlessRecyclerOnScrollListener(linearLayoutManager) {
            override fun onLoadMore(current_page: Int) {
                // Only a page beyond the view model's currentPage triggers a fetch: with
                // currentPage 0, a report of page 1 loads and raises it to 1, and a second report
                // of page 1 is ignored.
                if (current_page > purchaseViewModel.currentPage) {
                    purchaseViewModel.loadMorePurchase()
                }
            }
        })
    }
}
