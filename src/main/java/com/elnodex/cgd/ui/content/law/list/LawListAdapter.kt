/*
 * Binds Law items to item_law rows, showing title, creation date and view count, and opens a PDF
 * preview of a law's first file when its description button is tapped. The owning screen replaces
 * the whole list through updateData and learns of each opened law through onClickItem.
 */
package com.elnodex.cgd.ui.content.law.list

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.AppUtil
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.data.model.content.Law
import com.elnodex.cgd.ui.preview.WebPreviewActivity
import java.util.ArrayList

class LawListAdapter(
    var laws: ArrayList<Law>,
    val appUtil: AppUtil,
    private var onClickItem: (String) -> Unit
) :
    RecyclerView.Adapter<LawListAdapter.ViewHolder>() {

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(laws: ArrayList<Law>) {
        // The given list is held as passed and every row is redrawn, since no per-item change is
        // computed.
        this.laws = laws
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = laws.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_law, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(laws[position])
    }

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Each position gets its own view type, so a recycled holder is reused only for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int = position

    inner class ViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {

        @SuppressLint("SetTextI18n")
        fun bind(law: Law) {
            itemView.findViewById<MyNoHLTextView>(R.id.txt_title).text = law.title ?: ""
            itemView.findViewById<MyNoHLTextView>(R.id.txt_date_c).text =
                law.createDate?.let { FunctionUtil.getDateFromUnix(it) }
            // For example, cntView 12 shows as 12, a space, then the cnt_view string.
            itemView.findViewById<MyNoHLTextView>(R.id.txt_view_c).text =
                (law.cntView.toString() + " " + itemView.resources.getString(R.string.cnt_view))
            itemView.findViewById<LinearLayout>(R.id.btn_desc).setOnClickListener {
                // A null or empty filesPath throws here. The exception is caught, so no preview
                // opens and onClickItem is not invoked, since it runs only after startActivity.
                try {
                    // Only the first entry of filesPath is previewed; appUtil turns it into the
                    // URL handed to WebPreviewActivity.
                    val url =
                        appUtil.getPreviewPdfUrl(law.filesPath!![0])
                    val intent = Intent(itemView.context, WebPreviewActivity::class.java)
                    intent.putExtra("title", law.title ?: "")
                    intent.putExtra("url", url)
                    itemView.context.startActivity(intent)
                    onClickItem.invoke(law.id)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
