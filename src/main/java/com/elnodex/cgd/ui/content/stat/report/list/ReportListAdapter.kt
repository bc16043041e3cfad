/*
 * Shows a list of Report entries in a RecyclerView, with each row inflated from item_menu and
 * filled with a title, a cover image and a tappable area. The list is held by reference in
 * reports. updateData swaps that list and rebinds every row, and ViewHolder.bind fills a single
 * row from the report at its position. When a row's button is tapped, WebviewReportActivity opens
 * with that report.
 */
package com.elnodex.cgd.ui.content.stat.report.list

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.AppUtil
import com.elnodex.cgd.common.widget.LimitSizeTransformation
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.data.model.Report
import com.elnodex.cgd.ui.webview.graph.WebviewReportActivity

class ReportListAdapter(var reports: ArrayList<Report>, val appUtil: AppUtil) : RecyclerView.Adapter<ReportListAdapter.ViewHolder>() {
    /**
     * The given list is stored as is, not copied, and notifyDataSetChanged redraws every row
     * because no per-item changes are worked out.
     */
    fun updateData(reports: ArrayList<Report>){
        this.reports = reports
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return reports.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val ctx = parent.context
        return ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_menu, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val report = reports[position]
        holder.bind(report)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind (report: Report) {
            with(itemView) {
                // Literal backslash-n sequences in the title become real line breaks, so "A\nB"
                // renders on two lines.
                findViewById<MyNoHLTextView>(R.id.txt_title).text = report.title?.replace("\\n","\n")
                findViewById<MyNoHLTextView>(R.id.txt_desc).visibility = View.GONE

                // Rows are recycled, so the empty-image branch must reset the view to the default
                // cover, or an earlier row's picture would stay visible.
                if(!report.image.isNullOrEmpty()){
                    Glide.with(this)
                            .load(appUtil.getDownloadUrl(report.image!!))
                            .transform(LimitSizeTransformation(600, 600))
                            .placeholder(R.mipmap.coverdefualt)
                            .into(findViewById<ImageView>(R.id.img_video))
                }else{
                    findViewById<ImageView>(R.id.img_video).setImageResource(R.mipmap.coverdefualt)
                }

                // The listener captures this row's report, and putExtra accepts it only if Report
                // is Parcelable or Serializable.
                findViewById<RelativeLayout>(R.id.btn_desc).setOnClickListener {
                    val intent = Intent(context, WebviewReportActivity::class.java)
                    intent.putExtra("report",report)
                    context.startActivity(intent)
                }
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }
}
