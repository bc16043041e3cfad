/*
 * Shows a scrollable, searchable and sortable list of job news and loads it page by page through
 * NewsJobViewModel. Every way of changing the query ends in reload(): swiping to refresh, the
 * keyboard's search action, clearing the search field, or a sort chosen in the dialog. reload()
 * drops the adapter and resets the view model's paging. The view model then posts "init", "update"
 * or "none" on updateData. The observer answers by building a new adapter over the view model's
 * shared newsJob list, refreshing the existing adapter, or showing the empty placeholder.
 * Scrolling near the end asks the view model for the next page.
 */
package com.elnodex.cgd.ui.content.news.job

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.Observer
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
import org.koin.androidx.viewmodel.ext.android.viewModel

class NewsJobActivity : BaseActivity() {

    private val newsJobViewModel: NewsJobViewModel by viewModel()
    /**
     * Null from each reload() until the next "init" builds a new adapter over the first page.
     */
    private var menuNativeListAdapter: MenuNativeListAdapter? = null
    private lateinit var activityIntent: Intent
    /**
     * Created in setViewListener, and attached to the search field only between onResume and
     * onPause.
     */
    private var textWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_news_sort)

        activityIntent = intent

        initActivity()
    }

    override fun init() {

        findViewById<MyNoHLTextView>(R.id.txt_title).text = resources.getString(R.string.news_job)

        reload()
    }

    override fun setObserver() {

        // The loading flag only shows or hides the progress overlay; the list views are switched
        // by updateData.
        newsJobViewModel.loading.observe(this, Observer {
            if (it) {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.GONE
            }
        })

        newsJobViewModel.alertMessage.observe(this, Observer {
                // Messages prefixed with "Resource:" carry a string resource id
                if(it.contains("Resource:")) {
                    Toast.makeText(this, getString(FunctionUtil.getResourceIdFromViewModel(it)), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                }
        })

        // Each value says how the view model's newsJob list changed, and the same list instance is
        // read directly rather than passed in the event.
        newsJobViewModel.updateData.observe(this, Observer {
            when (it) {
                "init" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE

                    initListNewsJob(newsJobViewModel.newsJob)
                }
                "update" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE

                    // Until the reload's "init" builds an adapter, as on a screen made again after
                    // a rotation, there is nothing to update.
                    menuNativeListAdapter?.updateData(newsJobViewModel.newsJob)
                }
                "none" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.VISIBLE
                }
            }
        })
    }

    override fun setViewListener() {

        findViewById<CustomSwipeToRefresh>(R.id.swipe_container).setOnRefreshListener {
            // The swipe spinner is turned off at once, and the progress overlay driven by loading
            // shows the request instead.
            findViewById<CustomSwipeToRefresh>(R.id.swipe_container).isRefreshing = false
            reload()
        }

        // Only the IME search action is consumed; returning false for other actions leaves their
        // default handling in place.
        findViewById<MyEditNoHTextView>(R.id.txt_search).setOnEditorActionListener { textView, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    search()
                    true
                }
                else -> false
            }
        }
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Clearing the field by hand drops the filter and reloads at once, so the full list
            // returns without pressing search again.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<MyEditNoHTextView>(R.id.txt_search).text?.isEmpty() == true) {
                    newsJobViewModel.searchKey = null
                    reload()
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        }

        // The choice does not come back from this call; it arrives later as an EventSort in
        // onChooseSort.
        findViewById<ImageView>(R.id.btn_sort).setOnClickListener {

            SortDialogFragment.newInstance(resources.getString(R.string.choose_sort), false)
                .show(supportFragmentManager, "")
        }
    }

    /**
     * Stores the chosen sort code and reloads from the first page, so results sorted the old way
     * are not mixed with new ones.
     */
    @Subscribe
    fun onChooseSort(event: SortDialogFragment.EventSort) {

        newsJobViewModel.sort = event.sortCode

        reload()
    }

    private fun search() {

        // An empty field sends a null search key rather than an empty string; typing "nurse" sends
        // "nurse".
        if(findViewById<MyEditNoHTextView>(R.id.txt_search).text?.isEmpty() == true) {
            newsJobViewModel.searchKey = null
        } else {
            newsJobViewModel.searchKey = findViewById<MyEditNoHTextView>(R.id.txt_search).text.toString()
        }
        reload()
    }

    override fun onResume() {
        super.onResume()
        // Added in onResume and removed in onPause, so the watcher is attached at most once. Text
        // restored while the screen is not resumed does not trigger a reload.
        textWatcher?.let { findViewById<MyEditNoHTextView>(R.id.txt_search).addTextChangedListener(it) }
    }

    override fun onPause() {
        super.onPause()
        textWatcher?.let { findViewById<MyEditNoHTextView>(R.id.txt_search).removeTextChangedListener(it) }
    }

    private fun reload() {

        // Clears the old rows before the data is refetched, and the null adapter makes any late
        // "update" a no-op.
        findViewById<RecyclerView>(R.id.recyclerView).removeAllViews()
        menuNativeListAdapter = null

        newsJobViewModel.reload()
    }

    private fun initListNewsJob(menus: ArrayList<Menu>) {

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)

        recyclerView.layoutManager = layoutManager

        menuNativeListAdapter = MenuNativeListAdapter(menus, appUtil)
        recyclerView.adapter = menuNativeListAdapter

        // The listeners of the list built before go, so only the new ones count pages.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener(layoutManager) {
            // The scroll listener passes a page number, and a request is made only when it is past
            // the view model's page. With currentPage 0 a call with 1 loads page 1, and a repeated
            // 1 is ignored.
            override fun onLoadMore(current_page: Int) {
                if (current_page > newsJobViewModel.currentPage) {
                    newsJobViewModel.loadMoreNewsJob()
                }
            }
        })
    }
}
