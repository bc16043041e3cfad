/*
 * Shows a list of press items that PressViewModel loads and pages. Each reload (from init, pull to
 * refresh, a search, an emptied search box or a chosen sort) drops the current adapter and asks
 * the ViewModel to start again. The ViewModel's updateData then says whether to show the empty
 * view, build an adapter or refresh it. The adapter holds the ViewModel's own press list, so
 * appended pages appear on "update".
 */
package com.elnodex.cgd.ui.content.news.press

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hwangjr.rxbus.annotation.Subscribe
import com.elnodex.cgd.R
import com.elnodex.cgd.common.adapter.MenuNativeListAdapter
import com.elnodex.cgd.common.dialog.SortDialogFragment
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.CustomSwipeToRefresh
import com.elnodex.cgd.common.widget.EndlessRecyclerOnScrollListener
import com.elnodex.cgd.common.widget.FrameLayoutDisable
import com.elnodex.cgd.common.widget.MyEditNoHTextView
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.ui.BaseActivity

import java.util.ArrayList

import org.koin.androidx.viewmodel.ext.android.viewModel

class PressActivity : BaseActivity() {
    private lateinit var activityIntent: Intent

    private val pressViewModel: PressViewModel by viewModel()
    private var menuNativeListAdapter: MenuNativeListAdapter? = null

    private var textWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_sort)

        activityIntent = intent

        initActivity()
    }

    override fun init() {
        findViewById<MyNoHLTextView>(R.id.txt_title).setText(resources.getString(R.string.news_press))

        reload()
    }

    override fun setObserver() {
        // The progress overlay follows the ViewModel's loading flag.
        pressViewModel.loading.observe(this,  { isLoading ->
            if (isLoading)  findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.VISIBLE else findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.GONE
        })

        // A message holding "Resource:" refers to a string resource, which FunctionUtil turns into
        // an id so the text can be shown; any other message is shown as it is.
        pressViewModel.alertMessage.observe(this,  { toastMessage ->
            if (toastMessage.contains("Resource:"))
                Toast.makeText(this, getString(FunctionUtil.getResourceIdFromViewModel(toastMessage)), Toast.LENGTH_SHORT).show() else
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show()
        })

        // "none" swaps the list for the dummy empty view, "init" builds a fresh adapter over
        // press, and "update" only refreshes the current one; other values are ignored.
        pressViewModel.updateData.observe(this,  { updateType ->
            when (updateType) {
                "none" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.VISIBLE
                }
                "init" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE

                    initListPress(pressViewModel.press)
                }
                "update" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE

                    // Until the reload's "init" builds an adapter, as on a screen made again after
                    // a rotation, there is nothing to update.
                    menuNativeListAdapter?.updateData(pressViewModel.press)
                }
            }
        })
    }

    override fun setViewListener() {
        // The swipe spinner stops at once; the loading overlay shows the reload instead.
        findViewById<CustomSwipeToRefresh>(R.id.swipe_container).setOnRefreshListener {
            findViewById<CustomSwipeToRefresh>(R.id.swipe_container).isRefreshing = false

            reload()
        }

        // Only the keyboard's search action runs a search; other actions return false and keep
        // their default handling.
        findViewById<MyEditNoHTextView>(R.id.txt_search).setOnEditorActionListener { v, id, event ->
            if (id == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }

        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Emptying the box, for example by deleting its last character, clears the filter and
            // reloads without waiting for the search action.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (findViewById<MyEditNoHTextView>(R.id.txt_search).text?.length == 0) {
                    pressViewModel.searchKey = null

                    reload()
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        }

        findViewById<ImageView>(R.id.btn_sort).setOnClickListener { view ->
            val fragment=SortDialogFragment.newInstance(resources.getString(R.string.choose_sort),false)
            fragment.show(supportFragmentManager,"")
        }
    }

    /**
     * Stores the event's sort code for later requests and reloads from the first page.
     */
    @Subscribe
    fun onChooseSort(event:SortDialogFragment.EventSort){
        pressViewModel.sort=event.sortCode

        reload()
    }

    /**
     * An empty box gives a null searchKey rather than an empty string, meaning no filter.
     */
    private fun search() {
        if (findViewById<MyEditNoHTextView>(R.id.txt_search).text?.length==0){
            pressViewModel.searchKey = null
        } else {
            pressViewModel.searchKey = findViewById<MyEditNoHTextView>(R.id.txt_search).text.toString()
        }

        reload()
    }

    /**
     * Attaching here and detaching in onPause keeps one watcher at most, so text set while paused
     * triggers no reload.
     */
    override fun onResume() {
        super.onResume()

        if (textWatcher != null) {
            findViewById<MyEditNoHTextView>(R.id.txt_search).addTextChangedListener(textWatcher)
        }
    }

    override fun onPause() {
        super.onPause()

        if (textWatcher != null) {
            findViewById<MyEditNoHTextView>(R.id.txt_search).removeTextChangedListener(textWatcher)
        }
    }

    /**
     * With the adapter reference gone and press emptied by the ViewModel, the next successful
     * answer finds press empty and sends "init", which builds a new adapter; an "update" before
     * that is skipped.
     */
    private fun reload() {
        findViewById<RecyclerView>(R.id.recyclerView).removeAllViews()
        menuNativeListAdapter = null

        pressViewModel.reload()
    }

    private fun initListPress(menus: ArrayList<Menu>) {
        val mRecyclerView:RecyclerView=findViewById<RecyclerView>(R.id.recyclerView)

        val layoutManager = LinearLayoutManager(mRecyclerView.context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager

        menuNativeListAdapter = MenuNativeListAdapter(menus,appUtil)
        mRecyclerView.adapter = menuNativeListAdapter

        // The listeners of the list built before go, so only the new ones count pages.
        mRecyclerView.clearOnScrollListeners()
        mRecyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener(layoutManager) {
            override fun onLoadMore(current_page: Int) {
                // A page is loaded only when the reported number is above currentPage: after a
                // reload currentPage is 0, so page 1 loads and raises it to 1, and a second report
                // of page 1 sends nothing.
                if (current_page > pressViewModel.currentPage) pressViewModel.loadMorePress()
            }
        })
    }
}
