/*
 * Binds a list of Event records into item_event rows for a RecyclerView, loading thumbnails with
 * Glide from URLs built by AppUtil.getDownloadUrl. The owner passes the list to the constructor or
 * swaps it with updateData. onCreateViewHolder inflates a row, onBindViewHolder hands the event at
 * that position to ViewHolder.bind, and a row's button opens EventDetailActivity for that event.
 */
package com.elnodex.cgd.ui.content.event.event.list

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.AppUtil
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.LimitSizeTransformation
import com.elnodex.cgd.data.model.content.Event
import com.elnodex.cgd.ui.content.news.event.detail.EventDetailActivity

import kotlinx.android.synthetic.main.item_event.view.*

import java.util.ArrayList

class EventAdapter(var event: ArrayList<Event>, val appUtil: AppUtil): RecyclerView.Adapter<EventAdapter.ViewHolder>() {

    /**
     * Replaces the whole list reference and redraws every row, since no per-item change is
     * reported.
     */
    fun updateData(event: ArrayList<Event>) {
        this.event = event
        notifyDataSetChanged()
    }

    // Gets the number of events in the list
    override fun getItemCount(): Int {
        return event.size
    }

    // Inflates the item views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_event, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: EventAdapter.ViewHolder, position: Int) {
        holder.bind(event[position])
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(event: Event) = with(itemView) {

            // A null title becomes an empty string.
            txt_title.text = event.title ?: ""

            txt_publisher_c.text = resources.getString(R.string.cgd)
            // With no createDate the text is set to null, which clears the field.
            txt_date_c.text = event.createDate?.let { FunctionUtil.getDateFromUnix(it) }

            img_author.setImageResource(R.mipmap.icon_admin)

            if (!event.thumbnailsPath.isNullOrEmpty()) {
                Glide.with(itemView)
                    .load(appUtil.getDownloadUrl(event.thumbnailsPath!!))
                    .transform(LimitSizeTransformation(600, 600))
                    .placeholder(R.mipmap.newsdefualt)
                    .into(img_video)
            } else {
                img_video.setImageResource(R.mipmap.newsdefualt)
            }

            // Only a pin equal to 1 shows the recommend badge; 0 or any other value hides it. Both
            // branches set the visibility, so none carries over from an earlier bind of this view.
            if (event.pin == 1) {
                recommend.visibility = View.VISIBLE
            } else {
                recommend.visibility = View.GONE
            }

            btn_desc.setOnClickListener {
                var intent = Intent(context, EventDetailActivity::class.java)
                // The detail screen receives the event id under the key "id".
                intent.putExtra("id", event.id)
                context.startActivity(intent)
            }
        }
    }
}
