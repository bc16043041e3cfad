/*
 * Feeds a RecyclerView pager with banner images. Each holder loads its banner's image through
 * Glide from a download URL built by AppUtil, limited to 1024 by 1024, or shows the default image
 * when there is none. A tap either hands the banner to the onPopupShow callback or opens its url
 * with an ACTION_VIEW intent.
 */
package com.elnodex.cgd.ui.main

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.AppUtil
import com.elnodex.cgd.common.widget.LimitSizeTransformation
import com.elnodex.cgd.data.model.content.Banner

import java.util.ArrayList

class BannerPagerAdapter(
    private val banners: ArrayList<Banner>,
    private val appUtil: AppUtil,
    private var onPopupShow: ((Banner) -> Unit)
) : RecyclerView.Adapter<BannerPagerAdapter.BannerViewHolder>() {

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(banner: Banner) {
            // The URL is built whenever imageBanner is non-null, even when it is empty, but the
            // check below keeps an empty value from being loaded.
            val url = banner.imageBanner?.let { appUtil.getDownloadUrl(it) }
            if (!banner.imageBanner.isNullOrEmpty()) {
                Glide.with(itemView.context).load(url).transform(LimitSizeTransformation(1024, 1024))
                    .placeholder(R.mipmap.newsdefualt).into(itemView.findViewById<ImageView>(R.id.image))
            } else {
                itemView.findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.newsdefualt)
            }
            // The listener is set again on every bind, so a recycled view acts on the banner it
            // currently shows. Popup banners never open a URL, and a non-popup banner with no url
            // ignores the tap.
            itemView.findViewById<ImageView>(R.id.image).setOnClickListener {
                if (banner.isPopUp) {
                    onPopupShow(banner)
                } else {
                    if (!banner.url.isNullOrEmpty()) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(banner.url)
                        itemView.context.startActivity(intent)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_banner_home, parent, false)
        return BannerViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.bind(banners[position])
    }

    override fun getItemCount(): Int {
        return banners.size
    }
}
