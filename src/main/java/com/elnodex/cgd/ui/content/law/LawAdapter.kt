/*
 * Binds Category records into item_menu rows, one row per category, showing the name and an image
 * loaded with Glide from a URL built by AppUtil.getDownloadUrl. LawActivity creates it with the
 * loaded list, and onBindViewHolder passes each category to ViewHolder.bind. Tapping a row's
 * button opens LawListActivity for that category.
 */
package com.elnodex.cgd.ui.content.law

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.AppUtil
import com.elnodex.cgd.common.widget.LimitSizeTransformation
import com.elnodex.cgd.data.model.Category
import com.elnodex.cgd.ui.content.law.list.LawListActivity

import kotlinx.android.synthetic.main.item_menu.view.*

import java.util.ArrayList

class LawAdapter(var categories: ArrayList<Category>, val appUtil: AppUtil): RecyclerView.Adapter<LawAdapter.ViewHolder>() {

    /**
     * Swaps the list reference and redraws all rows; LawActivity instead builds a new adapter on
     * each load.
     */
    fun updateData(categories: ArrayList<Category>) {
        this.categories = categories
        notifyDataSetChanged()
    }

    // Gets the number of categories in the list
    override fun getItemCount(): Int {
        return categories.size
    }

    // Inflates the item views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LawAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_menu, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: LawAdapter.ViewHolder, position: Int) {
        holder.bind(categories[position])
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(category: Category) = with(itemView) {
            txt_title.text = category.categoryName
            // The description field in item_menu is hidden for every category.
            txt_desc.visibility = View.GONE

            // Only a non-empty image path starts a download; otherwise the default cover is set
            // directly, so no earlier image stays in the view.
            if (!category.categoryImage.isNullOrEmpty()) {
                Glide.with(itemView)
                    .load(appUtil.getDownloadUrl(category.categoryImage!!))
                    .transform(LimitSizeTransformation(600, 600))
                    .placeholder(R.mipmap.coverdefualt)
                    .into(img_video)
            } else {
                img_video.setImageResource(R.mipmap.coverdefualt)
            }

            btn_desc.setOnClickListener {
                var intent = Intent(context, LawListActivity::class.java)
                // The list screen receives the category name as "title" and its code as
                // "categoryCode".
                intent.putExtra("title", category.categoryName)
                intent.putExtra("categoryCode", category.categoryCode)
                context.startActivity(intent)
            }
        }
    }
}
