/*
 * Shows a list of picture names as a grid of square thumbnails and opens a full-screen viewer when
 * one is tapped. onBindViewHolder passes the position to ViewHolder.bind, which sizes the cell,
 * loads the thumbnail with Glide and sets the click that opens the viewer over gallery. Names
 * become download URLs through appUtil.getDownloadUrl, both for each thumbnail and, through the
 * viewer's formatter, for each full-size page.
 */
package com.elnodex.cgd.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.AppUtil
import com.elnodex.cgd.common.util.ScreenUtils
import com.elnodex.cgd.common.widget.LimitSizeTransformation
import com.stfalcon.frescoimageviewer.ImageViewer

/**
 * The picture grid of a detail screen. gallery is what the full-screen viewer pages through: the
 * cover first, then these pictures, so a tap on picture i opens the viewer at i + 1.
 */
class PictureAdapter(
    private val pictures: ArrayList<String>,
    private val gallery: List<String>,
    private val screenUtils: ScreenUtils,
    private val appUtil: AppUtil
) : RecyclerView.Adapter<PictureAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_picture, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(position)

    override fun getItemCount() = pictures.size

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(position: Int) {
            val image = itemView.findViewById<ImageView>(R.id.image)
            // Three square cells to a row.
            image.layoutParams.height = screenUtils.screenWidth / 3
            Glide.with(itemView.context).load(appUtil.getDownloadUrl(pictures[position]))
                .transform(LimitSizeTransformation(600, 600))
                .placeholder(R.mipmap.newsdefualt)
                .into(image)
            image.setOnClickListener {
                // The viewer gets the raw names in gallery, and the formatter turns each one into
                // its download URL.
                ImageViewer.Builder(itemView.context, gallery)
                    .setFormatter(object : ImageViewer.Formatter<String> {
                        override fun format(customImage: String): String = appUtil.getDownloadUrl(customImage)
                    })
                    .setStartPosition(position + 1)
                    .show()
            }
        }
    }
}
