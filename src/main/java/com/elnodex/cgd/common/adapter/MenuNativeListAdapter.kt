/*
 * Binds Menu rows like MenuListAdapter, but every row loads its image from the menu. A tap picks
 * the screen by the webView flag. WebviewActivity gets the url, and NativeActivity gets textEditor
 * as the desc extra.
 */
package com.elnodex.cgd.common.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.AppUtil
import com.elnodex.cgd.common.widget.LimitSizeTransformation
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.ui.webview.WebviewActivity
import com.elnodex.cgd.ui.webview.nativ.NativeActivity
import kotlinx.android.synthetic.main.item_menu.view.*

class MenuNativeListAdapter(
    var menus: ArrayList<Menu>,
    val appUtil: AppUtil
) : RecyclerView.Adapter<MenuNativeListAdapter.ViewHolder>() {


    // Stores the given list reference and rebinds every row.
    fun updateData(menus: ArrayList<Menu>){
        this.menus = menus
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.menus.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuNativeListAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MenuNativeListAdapter.ViewHolder, position: Int) {
        holder.bind(this.menus.get(position))
    }

    // Ids are positions, so they shift as rows move.
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // Using the position as the view type gives each row its own type, so holders are not shared
    // across positions.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(menu: Menu) {
            itemView.txt_title.text = menu.title ?: ""

            itemView.txt_desc.visibility = View.GONE

            // There is no app-icon case here. An empty or null image falls back to the default
            // cover, and Glide's placeholder shows while loading.
            if (!menu.image.isNullOrEmpty()) {
                Glide.with(itemView).load(appUtil.getDownloadUrl(menu.image!!))
                    .transform(LimitSizeTransformation(600, 600))
                    .placeholder(R.mipmap.coverdefualt)
                    .into(itemView.img_video)

            } else {
                itemView.img_video.setImageResource(R.mipmap.coverdefualt)
            }


            itemView.btn_desc.setOnClickListener {
                // Only webView decides the screen. The title, url and desc extras are put in even
                // when their values are null.
                if (menu.webView){
                    val intent = Intent(itemView.context, WebviewActivity::class.java)
                    intent.putExtra("title", menu.title)
                    intent.putExtra("url", menu.url)
                    itemView.context.startActivity(intent)


                }else{
                    val intent = Intent(itemView.context, NativeActivity::class.java)
                    intent.putExtra("title", menu.title)
                    intent.putExtra("desc", menu.textEditor)
                    itemView.context.startActivity(intent)
                }

            }
        }
    }
}
