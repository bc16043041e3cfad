/*
 * Shows a searchable list of forms that can be filtered by category and loads more pages as it
 * scrolls, with its data held in FormListViewModel. The activity changes searchKey or categoryCode
 * on the view model and then calls reload(), which drops the current adapter. The view model
 * answers through updateData with "init", "update" or "none", and the activity builds the list,
 * refreshes it or hides it. Scrolling near the end asks for more pages. A chosen category arrives
 * back as a bus event. The text watcher is attached only between onResume and onPause.
 */
package com.elnodex.cgd.ui.content.surveyform.form

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hwangjr.rxbus.annotation.Subscribe
import com.elnodex.cgd.R
import com.elnodex.cgd.common.dialog.CategoryDialogFragment
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.CustomSwipeToRefresh
import com.elnodex.cgd.common.widget.EndlessRecyclerOnScrollListener
import com.elnodex.cgd.common.widget.FrameLayoutDisable
import com.elnodex.cgd.common.widget.MyEditNoHTextView
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.data.model.content.Form
import com.elnodex.cgd.ui.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class FormListActivity : BaseActivity() {

    /**
     * This stays null from each reload() until the next "init" builds a new adapter.
     */
    private var formListAdapter: FormListAdapter? = null

    /**
     * This is created in setViewListener and is null until then, so onResume attaches it only once
     * it exists.
     */
    private var textWatcher : TextWatcher? = null

    private val formListViewModel: FormListViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form_list)
        initActivity()
    }

    override fun onResume() {
        super.onResume()
        // Adding here and removing in onPause keeps the watcher registered once. Without the
        // removal, each resume would add another copy and each text change would fire once per
        // copy.
        textWatcher?.let {
            findViewById<MyEditNoHTextView>(R.id.txt_search).addTextChangedListener(it)
        }

        // Each resume refetches the list, for example after coming back from a preview.
        reload()
    }


    override fun onPause() {
        super.onPause()
        textWatcher?.let {
            findViewById<MyEditNoHTextView>(R.id.txt_search).removeTextChangedListener(it)
        }
    }

    override fun init() {
        intent.extras?.let { bundle ->

            if (bundle.containsKey("title")) {
                findViewById<MyNoHLTextView>(R.id.txt_title).text = bundle.getString("title")
            }

            // A missing, null or empty code skips formListViewModel.init.
            if (bundle.containsKey("categoryCode")) {
                val code = bundle.getString("categoryCode")
                if (!code.isNullOrEmpty()) {
                    formListViewModel.init(code)
                }
            }
        }
    }

    override fun setObserver() {
        formListViewModel.loading.observe(this, { isLoading ->
            if (isLoading) {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility = View.GONE
            }
        })

        // A message that contains "Resource:" is turned into a string resource id by FunctionUtil
        // and shown as that string. Any other message is shown as it is.
        formListViewModel.alertMessage.observe(this, { message ->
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

        formListViewModel.updateData.observe(this, { flag ->
            when (flag) {
                "init" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<View>(R.id.dummy).visibility = View.GONE
                    // Each "init" builds a new adapter and a new scroll listener from the view
                    // model's current forms.
                    initListForm(formListViewModel.forms)
                }
                "update" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<View>(R.id.dummy).visibility = View.GONE
                    // Until the reload's "init" builds an adapter, as on a screen made again after
                    // a rotation, there is nothing to update.
                    formListAdapter?.updateData(formListViewModel.forms)
                }
                "none" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    findViewById<View>(R.id.dummy).visibility = View.VISIBLE
                }
            }

        })

        // Every value posted to categories opens the dialog. This is how a tap on btn_cate with no
        // categories yet still opens it, once loadCategory posts them.
        formListViewModel.categories.observe(this, { cate ->
            val dialog = CategoryDialogFragment.newInstance(cate)
            dialog.show(supportFragmentManager, "")
        })
    }

    override fun setViewListener() {
        val activity = this

        findViewById<CustomSwipeToRefresh>(R.id.swipe_container).setOnRefreshListener {
            // The swipe spinner is turned off at once. Progress is shown instead by progressBar,
            // which follows the view model's loading value.
            findViewById<CustomSwipeToRefresh>(R.id.swipe_container).isRefreshing = false
            reload()
        }

        textWatcher = object :TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only when the box becomes empty is the search cleared and the list reloaded.
                // Other edits do nothing until the keyboard's search action is used.
                if(findViewById<MyEditNoHTextView>(R.id.txt_search).text?.length == 0){
                    formListViewModel.searchKey = null
                    reload()
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }

        findViewById<MyEditNoHTextView>(R.id.txt_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                activity.search()
                true
            } else {
                false
            }
        }

        findViewById<ImageView>(R.id.btn_cate).setOnClickListener {
            // Categories that are already loaded are reused. Otherwise loadCategory is called, and
            // the categories observer shows the dialog when they arrive.
            val cate = formListViewModel.categories.value
            if (cate.isNullOrEmpty()) {
                formListViewModel.loadCategory()
            } else {
                val dialog = CategoryDialogFragment.newInstance(cate)
                dialog.show(supportFragmentManager, "")
            }

        }
    }

    @Subscribe
    fun onChooseCategory(event: CategoryDialogFragment.EventChooseCategory) {
        formListViewModel.categoryCode = event.category.categoryCode
        reload()
    }

    /**
     * Empty text maps to a null searchKey, and any other text is stored as a string. A reload
     * follows either way.
     */
    private fun search() {
        val keyword = findViewById<MyEditNoHTextView>(R.id.txt_search).text
        if(keyword?.length == 0){
            formListViewModel.searchKey = null
        }else {
            formListViewModel.searchKey = keyword.toString()
        }
        reload()
    }

    private fun reload() {
        // The old rows are cleared and the adapter dropped. An "update" that arrives before the
        // next "init" then finds no adapter, and "init" builds a fresh one.
        findViewById<RecyclerView>(R.id.recyclerView).removeAllViews()
        formListAdapter = null
        formListViewModel.reload()
    }

    private fun initListForm(form: ArrayList<Form>) {

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        val layoutManager = LinearLayoutManager(
            recyclerView.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView.layoutManager = layoutManager

        // Tapping a row's description button reports that form's id to loadFormById.
        formListAdapter = FormListAdapter(form, appUtil,
            onClickItem = { id -> formListViewModel.loadFormById(id) })

        recyclerView.adapter = formListAdapter

        // The listeners of the list built before go, so only the new ones count pages.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object :
            EndlessRecyclerOnScrollListener(layoutManager) {
            override fun onLoadMore(current_page: Int) {
                // A page is requested only when it is past the view model's currentPage. For
                // example, with currentPage 1 a report of page 2 calls loadMoreForm, while a
                // repeated report of page 1 is ignored.
                if (current_page > formListViewModel.currentPage) {
                    formListViewModel.loadMoreForm()
                }
            }
        })
    }
}
