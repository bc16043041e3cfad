/*
 * Shows law categories in a vertical list with pull-to-refresh. LawViewModel fetches the
 * categories, and this activity observes its loading flag, alert messages and category list. In
 * response it toggles the progress bar, shows toasts, and switches between the empty placeholder
 * and a newly built LawAdapter. A swipe clears the list and asks the view model to load again.
 */
package com.elnodex.cgd.ui.content.law

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.data.model.Category
import com.elnodex.cgd.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_menu_list.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class LawActivity : BaseActivity() {

    private var lawAdapter: LawAdapter? = null
    private val lawViewModel: LawViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initActivity, so the synthetic view references used in this
        // class resolve against activity_menu_list.
        setContentView(R.layout.activity_menu_list)
        initActivity()
    }

    override fun init() {
        lawViewModel.loadCategory()
        txt_title.text = resources.getString(R.string.law)
    }

    override fun setObserver() {
        lawViewModel.loading.observe(this, Observer {
            if (it) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        })

        lawViewModel.alertMessage.observe(this, Observer {
            // Messages containing "Resource:" are turned into a string resource id by
            // FunctionUtil; any other text is shown as is.
            if (it.contains("Resource:")) {
                Toast.makeText(
                    this,
                    getString(FunctionUtil.getResourceIdFromViewModel(it)),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })

        lawViewModel.categories.observe(this, Observer {
            // A null or empty list shows the dummy placeholder instead of the list.
            if (it.isNullOrEmpty()) {
                dummy.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            } else {
                dummy.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                initListLaw(it)
            }
        })
    }

    override fun setViewListener() {
        swipe_container.setOnRefreshListener {
            // The swipe spinner stops at once; progressBar shows progress during the reload
            // through the loading observer.
            swipe_container.isRefreshing = false
            reload()
        }
    }

    private fun reload() {
        recyclerView.removeAllViews()
        lawAdapter = null
        lawViewModel.reload()
    }

    private fun initListLaw(value: ArrayList<Category>) {
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            lawAdapter = LawAdapter(value, appUtil)
            adapter = lawAdapter
        }
    }
}
