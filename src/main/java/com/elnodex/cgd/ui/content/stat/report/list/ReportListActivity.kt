/*
 * Shows statistics reports in a paged list filtered by a chosen month and year. init asks the view
 * model for the latest month and year, and the month and year dialogs send their choices back as
 * bus events to the @Subscribe methods, which store the choice and reload. Replies arrive through
 * updateData: "init" builds a fresh adapter and scroll listener, "update" refreshes the existing
 * adapter, and "none" swaps the list for the dummy view. Scrolling near the end asks for the next
 * page through loadMoreStat.
 */
package com.elnodex.cgd.ui.content.stat.report.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.hwangjr.rxbus.annotation.Subscribe
import com.elnodex.cgd.R
import com.elnodex.cgd.common.dialog.MonthDialogFragment
import com.elnodex.cgd.common.dialog.YearDialogFragment
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.EndlessRecyclerOnScrollListener
import com.elnodex.cgd.data.model.Report
import com.elnodex.cgd.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_report_list.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class ReportListActivity() : BaseActivity() {

    private lateinit var activityIntent: Intent

    private val reportListViewModel by viewModel<ReportListViewModel>()

    private var reportListAdapter: ReportListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content view is set first because the synthetic view references such as txt_title
        // resolve against this layout.
        setContentView(R.layout.activity_report_list)

        activityIntent = intent

        initActivity()
    }

    override fun init() {
        txt_title.text = resources.getString(R.string.stat)

        reportListViewModel.loadMonthYearLastUpdate()
    }

    override fun setViewListener() {

        swipe_container.setOnRefreshListener {
            // The swipe spinner is hidden at once, and progressBar, driven by loading, shows the
            // fetch instead.
            swipe_container.isRefreshing = false
            reload()
        }

        btn_month.setOnClickListener {
            MonthDialogFragment.newInstance(getString(R.string.month_hint)).show(supportFragmentManager, "")
        }
        btn_year.setOnClickListener {
            YearDialogFragment.newInstance(getString(R.string.year_hint), reportListViewModel.yearList)
                    .show(supportFragmentManager, "")
        }
    }

    override fun setObserver() {
        reportListViewModel.loading.observe(this, Observer {
            if (it) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        })
        reportListViewModel.alertMessage.observe(this, Observer {
            // A message with the "Resource:" marker names a string resource that FunctionUtil
            // turns back into an id; any other message is shown as it is.
            if (it.contains("Resource:")) {
                Toast.makeText(this, getString(FunctionUtil.getResourceIdFromViewModel(it)), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })
        reportListViewModel.updateData.observe(this, Observer {
            when (it) {
                "init" -> {
                    recyclerView.visibility = View.VISIBLE
                    dummy.visibility = View.GONE
                    initListStat(reportListViewModel.stat)
                }
                "update" -> {
                    recyclerView.visibility = View.VISIBLE
                    dummy.visibility = View.GONE
                    // Until the reload's "init" builds an adapter, as on a screen made again after
                    // a rotation, there is nothing to update.
                    reportListAdapter?.updateData(reportListViewModel.stat)
                }
                "none" -> {
                    recyclerView.visibility = View.GONE
                    dummy.visibility = View.VISIBLE
                }
            }
        })
        // These labels start from the view model's latest values and are overwritten by the dialog
        // choices below.
        reportListViewModel.latestYear.observe(this, Observer {
            txt_year.text = it
        })
        reportListViewModel.latestMonth.observe(this, Observer {
            txt_month.text = it
        })
    }

    @Subscribe
    fun onChooseMonth(event: MonthDialogFragment.EventChooseMonth) {
        txt_month.text = event.sortName
        reportListViewModel.selectedMonth = event.sortCode
        reload()
    }

    @Subscribe
    fun onChooseYear(event: YearDialogFragment.EventChooseYear) {
        txt_year.text = event.sortName
        // Unlike the month, which stores sortCode, the year's display name is also the value
        // handed to the view model.
        reportListViewModel.selectedYear = event.sortName
        reload()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun reload() {
        // Old rows and the adapter are dropped before the view model is asked for page zero, so
        // the next "init" reply builds the list anew.
        recyclerView.removeAllViews()
        reportListAdapter = null
        reportListViewModel.reload()
    }

    private fun initListStat(reports: ArrayList<Report>) {
        val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false).also {
            recyclerView.layoutManager = it
        }

        // The adapter is built on reportListViewModel.stat, and later "update" replies pass the
        // same property to its updateData.
        reportListAdapter = ReportListAdapter(reports, appUtil)

        recyclerView.adapter = reportListAdapter

        // The listeners of the list built before go, so only the new ones count pages.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener(layoutManager) {
            override fun onLoadMore(current_page: Int) {
                // The listener counts its own pages, so a page is requested only when it has moved
                // past the view model's; for example, with currentPage at 1 a callback for page 1
                // is ignored and one for page 2 calls loadMoreStat.
                if (current_page > reportListViewModel.currentPage) {
                    reportListViewModel.loadMoreStat()
                }
            }
        })
    }
}
