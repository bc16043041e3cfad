/*
 * Shows a two-column grid of NewsCgd items that a view model loads, with search, sort and category
 * filters. Each filter sets a field on the view model and then calls reload. The view model
 * reports back through observed values: loading toggles the progress bar, alertMessage becomes a
 * toast, updateData chooses between building a new adapter ("init"), refreshing the current one
 * ("update") and showing the empty view ("none"), and categories opens the category dialog. Sort
 * and category choices arrive as bus events in the @Subscribe methods.
 */
package com.elnodex.cgd.ui.content.stat.infograph.list

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hwangjr.rxbus.annotation.Subscribe
import com.elnodex.cgd.R
import com.elnodex.cgd.common.dialog.CategoryDialogFragment
import com.elnodex.cgd.common.dialog.SortDialogFragment
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.CustomSwipeToRefresh
import com.elnodex.cgd.common.widget.EndlessRecyclerOnScrollListener
import com.elnodex.cgd.common.widget.MyEditNoHTextView
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.data.model.content.NewsCgd
import com.elnodex.cgd.ui.BaseActivity

import org.koin.androidx.viewmodel.ext.android.viewModel

class NewsCgdListActivity : BaseActivity() {

    private val newsCgdListViewModel: NewsCgdListViewModel by viewModel()
    private lateinit var activityIntent: Intent
    /**
     * Stays null from each reload until the next "init" status builds a new adapter.
     */
    private var newsCgdListAdapter: NewsCgdListAdapter? = null
    /**
     * Kept in a field so that onResume and onPause add and remove the same instance.
     */
    private var textWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_cgd)
        activityIntent = intent
        initActivity()
    }

    /**
     * Sets the screen title, then starts the first load through reload.
     */
    override fun init() {
        findViewById<MyNoHLTextView>(R.id.txt_title).setText(resources.getString(R.string.stat_info))
        reload()
    }

    override fun setObserver() {
        newsCgdListViewModel.loading.observe(this, { isLoading ->
            if (isLoading) {
                findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.progressBar).visibility = View.GONE
            }
        })

        newsCgdListViewModel.alertMessage.observe(this, { message ->
            if (message.contains("Resource:")) {
                Toast.makeText(
                    this,
                    getString(FunctionUtil.getResourceIdFromViewModel(message)),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        })

        newsCgdListViewModel.updateData.observe(this, { status ->
            if (status != null) {
                when (status) {
                    "update" -> {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
                        // Until the reload's "init" builds an adapter, as on a screen made again
                        // after a rotation, there is nothing to update.
                        newsCgdListAdapter?.updateData(newsCgdListViewModel.newsCgd)
                    }
                    "none" -> {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.VISIBLE
                    }
                    "init" -> {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
                        initListNewsCgd(newsCgdListViewModel.newsCgd)
                    }
                }
            }
        })

        // Each new category value opens the dialog, including the first value that a press on
        // btn_cate requests through loadCategory.
        newsCgdListViewModel.categories.observe(this, { categories ->
            val fm = supportFragmentManager
            CategoryDialogFragment.newInstance(categories).show(fm, "")
        })
    }

    override fun setViewListener() {
        findViewById<CustomSwipeToRefresh>(R.id.swipe_container).setOnRefreshListener {
            // The swipe spinner stops at once, so only the progressBar from the loading observer
            // shows that a load is running.
            findViewById<CustomSwipeToRefresh>(R.id.swipe_container).isRefreshing = false
            reload()
        }

        // Only the keyboard's search action runs a search; other actions fall through to false and
        // get the default handling.
        findViewById<MyEditNoHTextView>(R.id.txt_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                return@setOnEditorActionListener true
            }
            false
        }

        textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Clearing the box drops the search key and reloads the unfiltered list at once.
            // Typing other text does nothing until the search action fires.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text = findViewById<MyEditNoHTextView>(R.id.txt_search).text
                if (text != null && text.length == 0) {
                    newsCgdListViewModel.searchKey = null
                    reload()
                }
            }
        }

        findViewById<ImageView>(R.id.btn_sort).setOnClickListener {
            val fm = supportFragmentManager
            val title = resources.getString(R.string.choose_sort)
            SortDialogFragment.newInstance(title, false).show(fm, "")
        }

        findViewById<ImageView>(R.id.btn_cate).setOnClickListener {
            // With no categories yet, this only asks the view model to load them, and the
            // categories observer opens the dialog when they arrive. Later presses reuse the
            // stored list.
            if (newsCgdListViewModel.categories.value == null
                || newsCgdListViewModel.categories.value!!.isEmpty()
            ) {
                newsCgdListViewModel.loadCategory()
            } else {
                val fm = supportFragmentManager
                CategoryDialogFragment.newInstance(newsCgdListViewModel.categories.value!!)
                    .show(fm, "")
            }
        }
    }

    @Subscribe
    fun onChooseSort(event: SortDialogFragment.EventSort) {
        // Sort, category and search key stay on the view model, so each reload applies all three
        // together.
        newsCgdListViewModel.sort = event.sortCode
        reload()
    }

    @Subscribe
    fun onChooseCategory(event: CategoryDialogFragment.EventChooseCategory) {
        newsCgdListViewModel.categoryCode = event.category.categoryCode
        reload()
    }

    /**
     * Empty text clears the search key; any other text becomes the key in full.
     */
    private fun search() {
        val text = findViewById<MyEditNoHTextView>(R.id.txt_search).text
        if (text != null && text.length == 0) {
            newsCgdListViewModel.searchKey = null
        } else {
            newsCgdListViewModel.searchKey = findViewById<MyEditNoHTextView>(R.id.txt_search).text.toString()
        }
        reload()
    }

    override fun onResume() {
        super.onResume()
        // The watcher is added only while the screen is resumed and removed in onPause, so
        // clearing the box fires a reload only while the screen is in front.
        if (textWatcher != null) findViewById<MyEditNoHTextView>(R.id.txt_search).addTextChangedListener(
            textWatcher
        )
    }

    override fun onPause() {
        super.onPause()
        if (textWatcher != null) findViewById<MyEditNoHTextView>(R.id.txt_search).removeTextChangedListener(
            textWatcher
        )
    }

    private fun reload() {
        // Drops the shown rows and the adapter before asking for data, so the next "init" status
        // builds everything again.
        findViewById<RecyclerView>(R.id.recyclerView).removeAllViews()
        newsCgdListAdapter = null
        newsCgdListViewModel.reload()
    }

    private fun initListNewsCgd(newsCgd: ArrayList<NewsCgd>) {
        val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Two columns per row.
        val layoutManager = GridLayoutManager(mRecyclerView.context, 2)
        mRecyclerView.layoutManager = layoutManager
        newsCgdListAdapter = NewsCgdListAdapter(newsCgd, appUtil)
        mRecyclerView.adapter = newsCgdListAdapter
        // The listeners of the list built before go, so only the new ones count pages.
        mRecyclerView.clearOnScrollListeners()
        // onLoadMore gets a page count from the scroll listener. More items are requested only
        // when that count passes the view model's currentPage. For example, 2 against 1 loads
        // more, while 2 against 2 does nothing.
        mRecyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener(layoutManager) {
            override fun onLoadMore(current_page: Int) {
                if (current_page > newsCgdListViewModel.currentPage)
                    newsCgdListViewModel.loadMoreNewsCgd()
            }
        })
    }
}
