/*
 * Binds a list of Menu items into item_menu rows for a RecyclerView, showing each title and cover
 * image and opening a screen when the row's button is tapped. The list is held by reference and
 * swapped whole through updateData. Each holder reads the Menu passed to bind, loads the cover
 * through Glide from appUtil's download URL, and picks a web page or a PDF preview from the item's
 * files and webview flag.
 */
package com.elnodex.cgd.ui.content.surveyform.survey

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
import com.elnodex.cgd.data.model.Menu
import com.elnodex.cgd.ui.preview.WebPreviewActivity
import com.elnodex.cgd.ui.webview.WebviewActivity

class SurveyListAdapter(var menus: ArrayList<Menu>, val appUtil: AppUtil) : RecyclerView.Adapter<SurveyListAdapter.ViewHolder>() {
    /**
     * Replaces the whole list and redraws every row, with no per-item change events.
     */
    fun updateData(menus: ArrayList<Menu>) {
        this.menus = menus
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return menus.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_menu, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(menus[position])
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so a holder is never handed from one position to
     * another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(menu: Menu) {
            itemView.findViewById<MyNoHLTextView>(R.id.txt_title).text = menu.title ?: ""

            itemView.findViewById<MyNoHLTextView>(R.id.txt_desc).visibility = View.GONE
            if (menu.image != null && menu.image!!.isNotEmpty()) {
                Glide.with(itemView)
                    .load(appUtil.getDownloadUrl(menu.image!!))
                    .transform(LimitSizeTransformation(600, 600))
                    .placeholder(R.mipmap.coverdefualt)
                    .into(itemView.findViewById<ImageView>(R.id.img_video))
            } else {
                // Setting the default cover here, and not only as Glide's placeholder, keeps a
                // holder that is bound again from showing an image left over from an earlier load.
                itemView.findViewById<ImageView>(R.id.img_video).setImageResource(R.mipmap.coverdefualt)
            }

            itemView.findViewById<RelativeLayout>(R.id.btn_desc).setOnClickListener {
                // Items with no attached file open menu.url in WebviewActivity, while items with
                // files open a preview of the first file in WebPreviewActivity, but only when
                // webview is exactly false.
                if (menu.filesPath.isNullOrEmpty()) {// ถ้าไม่มีไฟล์แนบ
                    val intent = Intent(itemView.context, WebviewActivity::class.java)
                    intent.putExtra("title", menu.title)
                    intent.putExtra("url", menu.url)
                    itemView.context.startActivity(intent)
                } else {
                    if (menu.webview == false) {// แนบไฟล์และไม่ให้ webview
                        // Any failure while building the preview URL or starting the activity is
                        // printed, and the tap is dropped.
                        try {
                            val pdfUrl = appUtil.getPreviewPdfUrl(menu.filesPath!![0])
                            val intent = Intent(itemView.context, WebPreviewActivity::class.java)
                            intent.putExtra("title", menu.title ?: "")
                            intent.putExtra("url", pdfUrl)
                            itemView.context.startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
