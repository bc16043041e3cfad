/*
 * Shows a paged, searchable and sortable list of laws for one category, driven by
 * LawListViewModel. Resuming, pull to refresh, the search action, clearing the search box and a
 * sort chosen in SortDialogFragment each end in reload(). reload() drops the current adapter and
 * asks the view model to load again. The view model answers through updateData: "init" builds a
 * new adapter and scroll listener, "update" pushes its laws into the existing adapter, and "none"
 * swaps the list for the dummy view. The search text watcher is attached in onResume and detached
 * in onPause.
 */
package com.elnodex.cgd.ui.content.law.list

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
import com.elnodex.cgd.data.model.content.Law
import com.elnodex.cgd.ui.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.ArrayList

class LawListActivity : BaseActivity() {

    private val lawListViewModel: LawListViewModel by viewModel()
    private var lawListAdapter: LawListAdapter? = null

    /**
     * Created in setViewListener; onResume attaches it only once it exists, and onPause removes
     * the same instance so it is not stacked on each resume.
     */
    private var textWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_law_list)
        initActivity()
    }

    override fun onResume() {
        super.onResume()
        textWatcher?.let {
            findViewById<MyEditNoHTextView>(R.id.txt_search).addTextChangedListener(
                it
            )
        }
        // Reloading on every resume fetches the list again each time the screen comes back, not
        // only at first start.
        reload()
    }

    override fun onPause() {
        super.onPause()
        textWatcher?.let {
            findViewById<MyEditNoHTextView>(R.id.txt_search).removeTextChangedListener(
                it
            )
        }
    }

    override fun init() {
        intent.extras?.let { bundle ->
            if (bundle.containsKey("title")) {
                findViewById<MyNoHLTextView>(R.id.txt_title).text = bundle.getString("title")
            }

            // The view model is initialised only with a non-empty categoryCode; a missing or empty
            // one leaves init uncalled, and only the title, if given, is set.
            if (bundle.containsKey("categoryCode") && !bundle.getString("categoryCode").isNullOrEmpty()) {
                val categoryCode = bundle.getString("categoryCode")!!
                lawListViewModel.init(categoryCode)
            }
        }
    }

    override fun setObserver() {
        lawListViewModel.loading.observe(this) {
            if (it) {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.GONE
            }
        }

        lawListViewModel.alertMessage.observe(this) {
            // A message containing "Resource:" carries a reference that FunctionUtil turns into a
            // string resource id, so it is shown as a localized string; any other text is shown as
            // is.
            if (it.contains("Resource:")) {
                Toast.makeText(
                    this@LawListActivity,
                    getString(FunctionUtil.getResourceIdFromViewModel(it)),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(this@LawListActivity, it, Toast.LENGTH_SHORT).show()
            }
        }

        lawListViewModel.updateData.observe(this) {
            // The value is a command string; anything other than these three is ignored.
            when (it) {
                "update" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
                    // Until the reload's "init" builds an adapter, as on a screen made again after
                    // a rotation, there is nothing to update.
                    lawListAdapter?.updateData(lawListViewModel.laws)
                }

                "init" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
                    // Builds a fresh adapter around the view model's list; reload() nulls the old
                    // one, so this is the only path that recreates it.
                    initListLaw(lawListViewModel.laws)
                }

                "none" -> {
                    // No laws: the list is hidden and the dummy placeholder shown instead.
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.VISIBLE
                }

                else -> {}
            }
        }
    }

    override fun setViewListener() {
        findViewById<CustomSwipeToRefresh>(R.id.swipe_container).setOnRefreshListener {
            // The swipe spinner is stopped at once; progress is shown by the loading observer's
            // progressBar instead.
            findViewById<CustomSwipeToRefresh>(R.id.swipe_container).isRefreshing = false
            reload()
        }

        textWatcher = object : TextWatcher {
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                val editable = findViewById<MyEditNoHTextView>(R.id.txt_search).text
                if (editable != null) {
                    // Only clearing the box acts here: the search key is dropped and the full list
                    // reloaded. Typing non-empty text does nothing until the search key is
                    // pressed.
                    if (editable.isEmpty()) {
                        lawListViewModel.searchKey = null
                        reload()
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable) {
            }
        }

        findViewById<MyEditNoHTextView>(R.id.txt_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else false
        }

        findViewById<ImageView>(R.id.btn_sort).setOnClickListener {
            val title = resources.getString(R.string.choose_sort)
            SortDialogFragment.newInstance(title, false)
                .show(supportFragmentManager, "")
        }
    }

    /**
     * Receives the sort chosen in SortDialogFragment; the sort code is kept in the view model and
     * the list reloaded from the start.
     */
    @Subscribe
    fun onChooseSort(event: SortDialogFragment.EventSort) {
        lawListViewModel.sort = event.sortCode
        reload()
    }

    private fun search() {
        val editable = findViewById<MyEditNoHTextView>(R.id.txt_search).text
        // True when the box has text, so that text becomes the search key; an empty box clears it.
        // Either way the list reloads.
        if (editable?.isEmpty() != true) {
            lawListViewModel.searchKey =
                findViewById<MyEditNoHTextView>(R.id.txt_search).text.toString()
        } else {
            lawListViewModel.searchKey = null
        }
        reload()
    }

    private fun reload() {
        // Old rows and the adapter are dropped before the view model reloads, so an "update"
        // arriving before the next "init" finds no adapter and is skipped.
        findViewById<RecyclerView>(R.id.recyclerView).removeAllViews()
        lawListAdapter = null
        lawListViewModel.reload()
    }

    private fun initListLaw(law: ArrayList<Law>) {
        findViewById<RecyclerView>(R.id.recyclerView).also {
            val linearLayoutManager =
                LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.layoutManager = linearLayoutManager
            // Tapping a row's description button opens the preview and then passes the law id to
            // loadLawById.
            lawListAdapter = LawListAdapter(law, appUtil) { lawId ->
                lawListViewModel.loadLawById(lawId)
            }
            it.adapter = lawListAdapter
            // The listeners of the list built before go, so only the new ones count pages.
            it.clearOnScrollListeners()
            it.addOnScrollListener(object :
                EndlessRecyclerOnScrollListener(linearLayoutManager) {
                override fun onLoadMore(current_page: Int) {
                    // The listener may report a page the view model already has; only a higher one
                    // loads more. With currentPage 2, a report of 2 does nothing and a report of 3
                    // calls loadMoreLaw.
                    if (current_page > lawListViewModel.currentPage)
                        lawListViewModel.loadMoreLaw()
                }
            })
        }
    }
}
