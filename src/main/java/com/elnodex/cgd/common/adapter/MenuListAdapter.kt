/*
 * Binds Menu items to RecyclerView rows and turns each row's button into a launcher. A row shows
 * the title and either a bundled app icon or the menu image loaded by Glide. A tap opens a web
 * menu in WebviewActivity. For app menus it starts the installed package, or else opens a link or
 * store page with ACTION_VIEW.
 */
package com.elnodex.cgd.common.adapter

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elnodex.cgd.R
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.common.util.AppUtil
import com.elnodex.cgd.common.widget.LimitSizeTransformation
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.ui.webview.WebviewActivity
import kotlinx.android.synthetic.main.item_menu.view.*

class MenuListAdapter(
    var menus: ArrayList<Menu>,
    val appUtil: AppUtil
) : RecyclerView.Adapter<MenuListAdapter.ViewHolder>() {


    // Keeps the passed list itself, not a copy, and rebinds every row. Later edits to that list
    // show only after another notify call.
    fun updateData(menus: ArrayList<Menu>){
        this.menus = menus
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.menus.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuListAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MenuListAdapter.ViewHolder, position: Int) {
        holder.bind(this.menus.get(position))
    }

    // Ids equal positions, so an item's id changes when rows are inserted or removed before it.
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // Returning the position makes every row its own view type. A holder is therefore never reused
    // for another position, and onCreateViewHolder runs once per position.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(menu: Menu) {
            // A null title shows as empty text. The description view is always hidden in this
            // list.
            itemView.txt_title.text = menu.title ?: ""

            itemView.txt_desc.visibility = View.GONE

            // App menus always show the bundled icon and ignore image.
            if (menu.isApp){

                itemView.img_video.setImageResource(R.mipmap.ihealthcareapp)


            }else{
                if (!menu.image.isNullOrEmpty()) {
                    // The image value goes through AppUtil.getDownloadUrl before loading. The
                    // transformation caps the decoded size at 600 by 600.
                    Glide.with(itemView).load(appUtil.getDownloadUrl(menu.image!!))
                        .transform(LimitSizeTransformation(600, 600))
                        .placeholder(R.mipmap.coverdefualt)
                        .into(itemView.img_video)

                } else
                    itemView.img_video.setImageResource(R.mipmap.coverdefualt)
            }



            itemView.btn_desc.setOnClickListener {

                // The web view opens only when url is set and urlAndroid is empty. For example,
                // url set together with urlAndroid set falls through to the app branches. If
                // neither isApp nor app is true, the tap does nothing.
                if (!menu.url.isNullOrEmpty() && menu.urlAndroid.isNullOrEmpty()) {
                    val intent = Intent(itemView.context, WebviewActivity::class.java)
                    intent.putExtra("title", menu.title)
                    intent.putExtra("url", menu.url)
                    itemView.context.startActivity(intent)


                } else {
                    if (menu.isApp) {

                        try {
                            // A null appPackage throws here and is caught below, which shows the
                            // error toast.
                            val launchIntent =  itemView.context.packageManager.getLaunchIntentForPackage(menu.appPackage!!)

                            if (launchIntent != null) {
                                launchIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                                itemView.context.startActivity(launchIntent)//null pointer check in case package name not found from Manifest

                            }else{
                                // There is no launch intent for the package, so appLink opens with
                                // ACTION_VIEW instead.
                                val browserIntent = Intent(Intent.ACTION_VIEW)
                                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                browserIntent.data = Uri.parse(menu.appLink)
                                itemView.context.startActivity(browserIntent)

                            }

                        } catch (e: Exception) {
                            Toast.makeText(itemView.context, itemView.resources.getString(R.string.alert_error), Toast.LENGTH_SHORT).show()
                        }


                    } else if (menu.app!!) {
                        try {
                            val launchIntent =  itemView.context.packageManager.getLaunchIntentForPackage(menu.urlAndroid!!)

                            if (launchIntent != null) {
                                launchIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                                itemView.context.startActivity(launchIntent)//null pointer check in case package name not found from Manifest

                            }else{
                                val browserIntent = Intent(Intent.ACTION_VIEW)
                                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                browserIntent.data = Uri.parse(AppConstant.DPENSION_PLAYSTORE_PAGE)
                                itemView.context.startActivity(browserIntent)

                            }

                        } catch (e: Exception) {
                            Toast.makeText(itemView.context, itemView.resources.getString(R.string.alert_error), Toast.LENGTH_SHORT).show()
                        }
                    }


                }
            }
        }
    }
}
