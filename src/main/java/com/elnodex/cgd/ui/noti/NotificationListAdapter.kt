/*
 * Binds notifications into item_noti rows: an unread dot, the title, a formatted date, a tap that
 * opens NotificationDetailActivity with the notification id, and a checkbox shown in edit mode.
 * The activity hands over the list, check states and edit flag through updateData, which redraws
 * every row. Checkbox taps flip entries of that checkList in place. getItemViewType returns the
 * position, so each row has its own view type, and a recycled view is only reused for the same
 * position.
 */
package com.elnodex.cgd.ui.noti

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.data.model.content.Notification
import com.elnodex.cgd.ui.noti.detail.NotificationDetailActivity
import java.util.ArrayList

class NotificationListAdapter(notifications : ArrayList<Notification>) : RecyclerView.Adapter<NotificationListAdapter.ViewHolder>() {

	private var notifications : ArrayList<Notification> = notifications
	/**
	 * Empty until updateData supplies one, and bind leaves the check image alone while it is
	 * empty.
	 */
	private var checkList : ArrayList<Boolean> = ArrayList()
	private var isEdit : Boolean = false

	fun updateData(notifications : ArrayList<Notification>, checkList : ArrayList<Boolean>, isEdit : Boolean) {
		this.notifications = notifications
		this.isEdit = isEdit
		this.checkList = checkList
		// Replaces all three fields together, then redraws the whole list instead of single rows.
		notifyDataSetChanged()
	}

	override fun getItemCount() = notifications.size

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_noti, parent, false))
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		holder.bind(position)
	}
	override fun getItemId(position: Int): Long {
		return position.toLong()
	}
	override fun getItemViewType(position: Int): Int {
		return position
	}

	inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		fun bind(position: Int) {
			val noti = notifications[position]

			// A notification whose open flag is set shows no unread dot.
			if(noti.open) {
				itemView.findViewById<FrameLayout>(R.id.dot).visibility = View.GONE
			}
			else {
				itemView.findViewById<FrameLayout>(R.id.dot).visibility = View.VISIBLE
			}

			itemView.findViewById<MyNoHLTextView>(R.id.txt_title).text = noti.title
			val date = noti.createDate
			// A null createDate leaves txt_date with whatever text it already had.
			if(date != null) {
				val createDate : String = FunctionUtil.getDateFromUnix(date)
				itemView.findViewById<MyNoHLTextView>(R.id.txt_date).text = createDate
			}

			itemView.findViewById<RelativeLayout>(R.id.btn_desc).setOnClickListener {
				// The dot is hidden locally at once, and the notification's open flag is not
				// changed here.
				itemView.findViewById<FrameLayout>(R.id.dot).visibility = View.GONE
				val intent = Intent(itemView.context, NotificationDetailActivity::class.java)
				intent.putExtra("id", noti.id)
				itemView.context.startActivity(intent)

			}
			if(isEdit){
				itemView.findViewById<FrameLayout>(R.id.btn_check).visibility = View.VISIBLE
			}
			else {
				itemView.findViewById<FrameLayout>(R.id.btn_check).visibility = View.GONE
			}
			if(checkList.size != 0) {
				// checkList is indexed by the same position as notifications, so both lists must
				// have the same order and length.
				val hasCheck: Boolean = checkList[position]
				if (hasCheck)
					itemView.findViewById<ImageView>(R.id.img_check).setImageResource(R.mipmap.checked)
				else
					itemView.findViewById<ImageView>(R.id.img_check).setImageResource(R.mipmap.checkbox)
			}
			// The listener captures the position from bind time and flips the stored flag and the
			// image together, for example from false with the checkbox image to true with the
			// checked image.
			itemView.findViewById<FrameLayout>(R.id.btn_check).setOnClickListener {
				val hasCheck: Boolean = checkList[position]
				if (hasCheck) {
					itemView.findViewById<ImageView>(R.id.img_check).setImageResource(R.mipmap.checkbox)
					checkList[position] = false
				} else {
					itemView.findViewById<ImageView>(R.id.img_check).setImageResource(R.mipmap.checked)
					checkList[position] = true
				}
			}

		}
	}
}
