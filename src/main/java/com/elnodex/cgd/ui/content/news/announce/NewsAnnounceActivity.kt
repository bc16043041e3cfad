/*
 * Shows a searchable, sortable, paged list of news items and redraws it from the strings its view
 * model posts. A search, clearing the search field, swipe-to-refresh and a sort choice all go
 * through reload. reload drops the current adapter and restarts the model at page 0. The first
 * result then builds a new adapter and scroll listener, and later pages are passed to that
 * adapter.
 */
package com.elnodex.cgd.ui.content.news.announce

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

class NewsAnnounceActivity: BaseActivity() {

    private lateinit var activityIntent: Intent
    /**
     * Created in setViewListener and attached only between onResume and onPause, so text changes
     * while paused do not reload and the watcher is never attached twice.
     */
    private var textWatcher: TextWatcher? = null
    /**
     * Set to null on each reload and rebuilt on the next "init", so an "update" only ever reaches
     * the adapter of the current list.
     */
    private var menuNativeListAdapter: MenuNativeListAdapter? = null
    internal val newsAnnounceViewModel: NewsAnnounceViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_sort)
        activityIntent = intent
        initActivity()
    }

    override fun init() {
        findViewById<MyNoHLTextView>(R.id.txt_title).text = resources.getString(R.string.news_announce)
        reload()
    }

    override fun setObserver() {
        // The progress overlay follows the model's loading flag.
        newsAnnounceViewModel.loading.observe(this@NewsAnnounceActivity, Observer {
            if (it) {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.GONE
            }
        })

        newsAnnounceViewModel.alertMessage.observe(this@NewsAnnounceActivity, Observer {
            // FunctionUtil turns messages with the "Resource:" marker into a string resource id.
            // Any other text is shown as it is.
            if (it.contains("Resource:")) {
                Toast.makeText(this@NewsAnnounceActivity, getString(FunctionUtil.getResourceIdFromViewModel(it)), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@NewsAnnounceActivity, it, Toast.LENGTH_SHORT).show()
            }
        })

        newsAnnounceViewModel.updateData.observe(this@NewsAnnounceActivity, Observer {
            if (it != null) {
                // "none" hides the list behind the empty view. "init" builds a new adapter over
                // the model's news list. "update" passes the grown list to the existing adapter.
                when (it) {
                    "none" -> {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.VISIBLE
                    }
                    "init" -> {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
                        initListNews(newsAnnounceViewModel.news)
                    }
                    "update" -> {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
                        // Until the reload's "init" builds an adapter, as on a screen made again
                        // after a rotation, there is nothing to update.
                        this.menuNativeListAdapter?.updateData(newsAnnounceViewModel.news)
                    }
                }
            }
        })
    }

    override fun setViewListener() {
        findViewById<CustomSwipeToRefresh>(R.id.swipe_container).setOnRefreshListener {
            // The swipe spinner stops at once, and the overlay driven by loading shows the fetch
            // instead.
            findViewById<CustomSwipeToRefresh>(R.id.swipe_container).isRefreshing = false
            reload()
        }

        findViewById<MyEditNoHTextView>(R.id.txt_search).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Only the search action is consumed. Returning false for any other action leaves
                // it to the default handling.
                EditorInfo.IME_ACTION_SEARCH -> {
                    search()
                    return@setOnEditorActionListener true
                }
            }
            false
        }

        textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Reads the field itself rather than s. Only an emptied field acts, by clearing the
            // search key and reloading, so typing alone never fetches.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val txt = findViewById<MyEditNoHTextView>(R.id.txt_search).text
                if (txt != null && txt.isEmpty()) {
                    newsAnnounceViewModel.searchKey = null
                    reload()
                }
            }
        }

        findViewById<ImageView>(R.id.btn_sort).setOnClickListener {
            SortDialogFragment.newInstance(resources.getString(R.string.choose_sort),  false).show(supportFragmentManager, "")
        }
    }

    /**
     * Receives SortDialogFragment.EventSort from the bus, stores its code on the model and fetches
     * again from page 0.
     */
    @Subscribe
    fun onChooseSort(event: SortDialogFragment.EventSort) {
        newsAnnounceViewModel.sort = event.sortCode
        reload()
    }

    private fun search() {
        val txt = findViewById<MyEditNoHTextView>(R.id.txt_search).text
        // An empty field becomes null rather than an empty string, which matches what the text
        // watcher sets when the field is cleared.
        if (txt != null && txt.isEmpty()) {
            newsAnnounceViewModel.searchKey = null
        } else {
            newsAnnounceViewModel.searchKey = txt.toString()
        }
        reload()
    }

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

    private fun reload() {
        // Clearing the views and the adapter before the model reload means the next "init" builds
        // a fresh list rather than appending to the old one.
        findViewById<RecyclerView>(R.id.recyclerView).removeAllViews()
        menuNativeListAdapter = null
        newsAnnounceViewModel.reload()
    }

    private fun initListNews(menus: ArrayList<Menu>) {
        // Set up RecyclerView
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        menuNativeListAdapter = MenuNativeListAdapter(menus, appUtil)
        recyclerView.adapter = menuNativeListAdapter

        // Pagination Load More
        // The listeners of the list built before go, so only the new ones count pages.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener(linearLayoutManager){
            override fun onLoadMore(current_page: Int) {
                // Comparing the listener's page with the model's asks for each page once. With the
                // model at page 0, a report of page 1 loads more and moves the model to 1, and a
                // repeated report of 1 is then ignored.
                if (current_page > newsAnnounceViewModel.currentPage) {
                    newsAnnounceViewModel.loadMoreNews()
                }
            }
        })
    }
}
