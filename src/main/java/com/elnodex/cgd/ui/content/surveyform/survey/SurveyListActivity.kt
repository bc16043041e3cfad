/*
 * Shows a list of surveys for one category, with pull-to-refresh, a sort choice and endless
 * scrolling. init reads the title and category code from the intent extras and starts the first
 * load only when a non-empty code is given. Every reload drops the current adapter and asks the
 * view model to load again. The updateData observer then builds a new adapter on "init", pushes
 * items into the existing one on "update", or shows the dummy view on "none". Scrolling near the
 * end asks for the next page, and a sort event reloads with the new sort code.
 */
package com.elnodex.cgd.ui.content.surveyform.survey

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hwangjr.rxbus.annotation.Subscribe
import com.elnodex.cgd.R
import com.elnodex.cgd.common.dialog.SortDialogFragment
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.CustomSwipeToRefresh
import com.elnodex.cgd.common.widget.EndlessRecyclerOnScrollListener
import com.elnodex.cgd.common.widget.FrameLayoutDisable
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.ui.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class SurveyListActivity :  BaseActivity() {

    private  var surveyListAdapter: SurveyListAdapter? = null

    private val surveyListViewModel by viewModel<SurveyListViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_list)
        initActivity()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun init() {
        val extras: Bundle? = intent.extras
        if (extras != null)
        {
            if (extras.containsKey("title"))
            {
                findViewById<MyNoHLTextView>(R.id.txt_title).text = extras.getString("title")
            }

            if (extras.containsKey("categoryCode"))
            {
                // The code must be present and non-empty; otherwise nothing is loaded and the
                // screen keeps its initial layout.
                if (extras.getString("categoryCode") != null && extras.getString("categoryCode")?.length!! > 0)
                {
                    val categoryCode = extras.getString("categoryCode")
                    surveyListViewModel.init(categoryCode!!)
                    reload()
                }
            }
        }
    }

    override fun setObserver() {
        surveyListViewModel.loading.observe(this, Observer { loading ->
            if (loading) {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility= View.VISIBLE
            } else {
                findViewById<FrameLayoutDisable>(R.id.progressBar).visibility= View.GONE
            }
        })

        // Messages containing "Resource:" are turned into a string resource id through
        // FunctionUtil and shown as that string; any other text is shown as it is.
        surveyListViewModel.alertMessage.observe(this, Observer { message ->
            if (message.contains("Resource:")) {
                Toast.makeText(this, getString(FunctionUtil.getResourceIdFromViewModel(message)), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        })

        surveyListViewModel.updateData.observe(this, Observer {
            when(it) {
                "init" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility= View.VISIBLE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
                    initListSurvey(surveyListViewModel.survey)
                }
                "update" -> {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility= View.VISIBLE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
                    // Until the reload's "init" builds an adapter, as on a screen made again after
                    // a rotation, there is nothing to update.
                    surveyListAdapter?.updateData(surveyListViewModel.survey)
                }
                "none" -> {
                    // An empty result hides the list and shows the dummy view in its place.
                    findViewById<RecyclerView>(R.id.recyclerView).visibility= View.GONE
                    findViewById<RelativeLayout>(R.id.dummy).visibility = View.VISIBLE
                }
            }
        })
    }

    override fun setViewListener() {
        findViewById<CustomSwipeToRefresh>(R.id.swipe_container).setOnRefreshListener {
            // The swipe spinner stops at once; the progressBar, which follows loading, shows the
            // fetch instead.
            findViewById<CustomSwipeToRefresh>(R.id.swipe_container).isRefreshing = false
            reload()
        }
    }

    /**
     * Receives the sort dialog's EventSort through RxBus. The new sortCode is set before
     * reloading, so the first page already uses it.
     */
    @Subscribe()
    fun onChooseSort(event: SortDialogFragment.EventSort) {
        surveyListViewModel.sort = event.sortCode
        reload()
    }

    private fun reload()
    {
        // The old rows and adapter are dropped before the view model reloads, so the next "init"
        // builds a fresh list.
        findViewById<RecyclerView>(R.id.recyclerView).removeAllViews()
        surveyListAdapter = null
        surveyListViewModel.reload()
    }

    private fun initListSurvey(survey: ArrayList<Menu>) {
        val linearLayoutManager = LinearLayoutManager(findViewById<RecyclerView>(R.id.recyclerView).context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        surveyListAdapter = SurveyListAdapter(survey, appUtil)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = surveyListAdapter
        // The listeners of the list built before go, so only the new ones count pages.
        findViewById<RecyclerView>(R.id.recyclerView).clearOnScrollListeners()
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : EndlessRecyclerOnScrollListener(linearLayoutManager) {
            override fun onLoadMore(current_page: Int) {
                // Only a page beyond the view model's currentPage starts a request. With
                // currentPage 2, a callback for page 2 is ignored, and one for page 3 calls
                // loadMoreSurvey.
                if (current_page > surveyListViewModel.currentPage) {
                    surveyListViewModel.loadMoreSurvey()
                }
            }
        })
    }
}
