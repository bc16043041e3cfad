/*
 * Shows the pension list screen, which pulls pages from PensionViewModel and grows the list as the
 * user scrolls. A reload clears the RecyclerView, drops the adapter and asks the view model to
 * start again at page zero. The view model then posts "init", "update" or "none" on updateData.
 * The observer answers by building a fresh adapter, by passing the grown list to the current one,
 * or by showing the empty placeholder. The loading LiveData toggles the progressBar overlay, and
 * alertMessage becomes a toast.
 */
package com.elnodex.cgd.ui.content.pension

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

class PensionActivity : BaseActivity() {

    private val pensionViewModel: PensionViewModel by viewModel()

    private var menuListAdapter: MenuListAdapter? = null
    private lateinit var activityIntent: Intent
    private var isPopupShow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initActivity, so the views looked up by id later on exist.
        setContentView(R.layout.activity_menu_list)
        activityIntent = intent
        initActivity()
    }

    override fun init() {
        findViewById<MyNoHLTextView>(R.id.txt_title).text = resources.getString(R.string.pension2)
        reload()
    }

    override fun setViewListener() {

        findViewById<CustomSwipeToRefresh>(R.id.swipe_container).setOnRefreshListener {
            // The swipe spinner is stopped at once, because progress is shown by the progressBar
            // overlay that loading drives.
            findViewById<CustomSwipeToRefresh>(R.id.swipe_container).isRefreshing = false
            reload()
        }

    }

    override fun setObserver() {

        pensionViewModel.loading.observe(this, {
            if (it) {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.GONE
            }

        })

        pensionViewModel.alertMessage.observe(this, { message ->

            if (message.contains("Resource:")) {
                Toast.makeText(this, this.getString(FunctionUtil.getResourceIdFromViewModel(message)), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }

        })

        pensionViewModel.updateData.observe(this, { state ->

            if (state != null) {
                // A state other than the three known ones changes nothing, and so does null.
                when (state) {
                    "update" -> {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
                        // Until the reload's "init" builds an adapter, as on a screen made again
                        // after a rotation, there is nothing to update.
                        menuListAdapter?.updateData(pensionViewModel.pension)
                    }
                    "init" -> {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
                        initListPension(pensionViewModel.pension)
                    }
                    "none" -> {
                        // "none" hides the list and shows the dummy layout, but it leaves the
                        // adapter and its items as they were.
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.VISIBLE
                    }
                    else -> {

                    }
                }
            }

        })

    }

    override fun onResume() {
        super.onResume()
    }

    //=============================================================== private func ===================================================================//
    private fun reload(){
        // Nulling the adapter pairs with the view model emptying its list. The first reply after a
        // reload therefore posts "init", and initListPension builds a new adapter for the new
        // data.
        findViewById<RecyclerView>(R.id.recyclerView).removeAllViews()
        menuListAdapter = null
        pensionViewModel.reload()
    }

    private fun initListPension(pension: java.util.ArrayList<Menu>){
        var recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.apply {
            layoutManager = linearLayoutManager
        }

        menuListAdapter = MenuListAdapter(pension, appUtil)
        recyclerView.adapter = menuListAdapter

        // The layout manager passed here must be the one set on this RecyclerView.
        // The listeners of the list built before go, so only the new ones count pages.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object: EndlessRecyclerOnScrollListener(linearLayoutManager){
            override fun onLoadMore( current_page: Int) {

                // A page is requested only when the listener's page number passes the view
                // model's. A repeated callback with the same number, such as page 1 while
                // currentPage is already 1, starts no second request.
                if(current_page > pensionViewModel.currentPage){
                    pensionViewModel.loadMorePension()
                }

            }
        })
    }
}
