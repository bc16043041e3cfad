/*
 * Binds each NewsCgd to an item_news_cgd row. The row shows the title, or "-" when it is null, and
 * a thumbnail that Glide loads from appUtil's download URL, limited to 600 by 600, with the
 * default book image as placeholder or fallback. A tap on the row opens NewsCgdDetailActivity with
 * the item's id. The activity replaces the whole list through updateData.
 */
package com.elnodex.cgd.ui.content.stat.infograph.list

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
import com.elnodex.cgd.data.model.content.NewsCgd
import com.elnodex.cgd.ui.content.stat.infograph.detail.NewsCgdDetailActivity

class NewsCgdListAdapter(
    var newsCgd: ArrayList<NewsCgd>,
    val appUtil: AppUtil,
) : RecyclerView.Adapter<NewsCgdListAdapter.ViewHolder>() {

    /**
     * Replaces the list reference and redraws every row, since no finer change is reported.
     */
    fun updateData(newsCgd: ArrayList<NewsCgd>) {
        this.newsCgd = newsCgd
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return newsCgd.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_news_cgd, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(newsCgd[position])
    }

    /**
     * The id is the position, so it follows the row's place and not the item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position gets its own view type, so a holder is reused only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(newsCgd: NewsCgd) {

            itemView.findViewById<MyNoHLTextView>(R.id.txt_title).text =
                if (newsCgd.title != null) newsCgd.title else "-"
            // A null or empty path skips Glide and sets the default image directly.
            if (!newsCgd.thumbnailsPath.isNullOrEmpty()) {
                Glide.with(itemView)
                    .load(appUtil.getDownloadUrl(newsCgd.thumbnailsPath!!))
                    .transform(LimitSizeTransformation(600, 600))
                    .placeholder(R.mipmap.bookdefualt)
                    .into(itemView.findViewById(R.id.img_video))
            } else {
                itemView.findViewById<ImageView>(R.id.img_video)
                    .setImageResource(R.mipmap.bookdefualt)
            }

            // The listener is set again on each bind, so it always carries the id of the item
            // bound last, under the "id" extra.
            itemView.findViewById<RelativeLayout>(R.id.btn_desc).setOnClickListener {
                val intent = Intent(itemView.context, NewsCgdDetailActivity::class.java)
                intent.putExtra("id", newsCgd.id)
                itemView.context.startActivity(intent)
            }
        }
    }
}
