/*
 * Shows a searchable, sortable, paged list of events backed by EventViewModel. Pull to refresh,
 * the keyboard search action, emptying the search box and choosing a sort each set the view
 * model's filter fields and call reload, which drops the current adapter and asks the view model
 * to fetch page 0 again. Results come back through three LiveData: loading toggles the progress
 * overlay, alertMessage shows a toast, and updateData says whether to build a new list ("init"),
 * refresh the existing one ("update") or show the empty placeholder ("none"). Scrolling near the
 * end then asks the view model for the next page.
 */
package com.elnodex.cgd.ui.content.news.event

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
import com.elnodex.cgd.common.dialog.SortDialogFragment
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.CustomSwipeToRefresh
import com.elnodex.cgd.common.widget.EndlessRecyclerOnScrollListener
import com.elnodex.cgd.common.widget.FrameLayoutDisable
import com.elnodex.cgd.common.widget.MyEditNoHTextView
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.data.model.content.Event
import com.elnodex.cgd.ui.BaseActivity
import com.elnodex.cgd.ui.content.event.event.list.EventAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class EventActivity : BaseActivity() {

    /**
     * Koin supplies an activity-scoped view model, so the event list, page and filters outlive a
     * configuration change.
     */
    private val eventViewModel: EventViewModel by viewModel()
    private lateinit var activityIntent: Intent
    /**
     * Null from each reload until the next "init" builds a new adapter over the view model's event
     * list.
     */
    private var eventAdapter: EventAdapter? = null
    /**
     * Built in setViewListener and kept so the same instance can be added in onResume and removed
     * in onPause.
     */
    private var textWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_news_sort)
        activityIntent = intent

        initActivity()
    }

    override fun init() {
        findViewById<MyNoHLTextView>(R.id.txt_title).text = resources.getString(R.string.news_event)
        // Starts the first fetch; the outcome arrives later through updateData.
        reload()
    }

    override fun setObserver() {
        eventViewModel.loading.observe(this, {
            if (it) {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.GONE
            }
        })

        eventViewModel.alertMessage.observe(this, {
            // Messages containing "Resource:" are turned into a string resource id by
            // FunctionUtil; any other message is shown as it is.
            if (it.contains("Resource:")) {
                Toast.makeText(this, getString(FunctionUtil.getResourceIdFromViewModel(it)), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })

        eventViewModel.updateData.observe(this, {
            if (it != null) {
                // These strings come from EventViewModel.loadEvent: "init" when the list was empty
                // before this page, "update" when a page was appended, "none" when the server
                // reports no items.
                when (it) {
                    "init" -> {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
                        // The adapter gets the view model's own list, so later "update" calls
                        // refresh the same list it already holds.
                        initListEvent(eventViewModel.event)
                    }
                    "update" -> {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
                        // Until the reload's "init" builds an adapter, as on a screen made again
                        // after a rotation, there is nothing to update.
                        eventAdapter?.updateData(eventViewModel.event)
                    }
                    "none" -> {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    override fun setViewListener() {

        findViewById<CustomSwipeToRefresh>(R.id.swipe_container).setOnRefreshListener {
            // The swipe spinner is hidden at once; the progress overlay driven by loading shows
            // the fetch instead.
            findViewById<CustomSwipeToRefresh>(R.id.swipe_container).isRefreshing = false
            reload()
        }

        findViewById<MyEditNoHTextView>(R.id.txt_search).setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    search()
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }

        textWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text = findViewById<MyEditNoHTextView>(R.id.txt_search).text
                // Only emptying the box reloads; other typing waits for the search action.
                // Deleting the last character, for example, sets searchKey to null and reloads the
                // unfiltered list.
                if (text != null && text.isEmpty()) {
                    eventViewModel.searchKey = null
                    reload()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        }

        findViewById<ImageView>(R.id.btn_sort).setOnClickListener {
            // The chosen sort comes back as an EventSort, handled by onChooseSort.
            SortDialogFragment.newInstance(resources.getString(R.string.choose_sort), false).show(supportFragmentManager, "")
        }
    }

    /**
     * Receives an EventSort through RxBus; its sort code replaces the view model's sort and the
     * list starts again from page 0.
     */
    @Subscribe
    public fun onChooseSort(event: SortDialogFragment.EventSort) {
        eventViewModel.sort = event.sortCode
        reload()
    }

    private fun search() {

        val text = findViewById<MyEditNoHTextView>(R.id.txt_search).text
        // An empty box means no filter, sent as null rather than an empty string.
        if (text != null && text.isEmpty()) {
            eventViewModel.searchKey = null
        } else {
            eventViewModel.searchKey = findViewById<MyEditNoHTextView>(R.id.txt_search).getText().toString()
        }
        reload()
    }

    override fun onResume() {
        super.onResume()
        if (textWatcher != null)
            // The watcher is attached only while the screen is resumed, so text changes made while
            // paused trigger no reload.
            findViewById<MyEditNoHTextView>(R.id.txt_search).addTextChangedListener(textWatcher)
    }

    override fun onPause() {
        super.onPause()
        if (textWatcher != null)
            findViewById<MyEditNoHTextView>(R.id.txt_search).removeTextChangedListener(textWatcher)
    }

    private fun reload() {
        // The old rows are removed, and the null adapter makes any "update" that arrives before
        // the next "init" do nothing.
        findViewById<RecyclerView>(R.id.recyclerView).removeAllViews()
        eventAdapter = null
        eventViewModel.reload()
    }

    private fun initListEvent(menus: ArrayList<Event>) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        eventAdapter = EventAdapter(menus, appUtil)
        recyclerView.adapter = eventAdapter
        // The listeners of the list built before go, so only the new ones count pages.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener(layoutManager) {
            override fun onLoadMore(current_page: Int) {
                // A request is made only when the listener's page is beyond the last page asked
                // for: with currentPage 0, a report of page 1 fetches page 1, and a repeated
                // report of page 1 then does nothing.
                if (current_page > eventViewModel.currentPage) {
                    eventViewModel.loadMoreEvent()
                }
            }
        })
    }
}
