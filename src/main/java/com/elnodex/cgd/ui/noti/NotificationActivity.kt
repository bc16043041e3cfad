/*
 * Runs the notification list screen: taps are forwarded to NotificationViewModel, and the screen
 * is redrawn from that model's LiveData. reload drops the adapter and asks the model to fetch
 * again. An "init" event then builds a fresh NotificationListAdapter over the model's list, while
 * "update" pushes the model's list, check states and edit flag into the existing adapter. Edit
 * mode is shared state: btn_edit slides the bottom menu in or hides it and tells the model, and
 * the model's show/hide checkbox events reach only rows currently laid out. Paging comes from a
 * scroll listener that asks the model for more when the reported page is ahead of the model's
 * page.
 */
package com.elnodex.cgd.ui.noti

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnodex.cgd.R
import com.elnodex.cgd.common.manager.AnimationAdder
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.CustomSwipeToRefresh
import com.elnodex.cgd.common.widget.EndlessRecyclerOnScrollListener
import com.elnodex.cgd.common.widget.FrameLayoutDisable
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.data.model.content.Notification
import com.elnodex.cgd.ui.BaseActivity
import java.util.ArrayList
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationActivity : BaseActivity() {

	private val notificationViewModel: NotificationViewModel by viewModel()
	/**
	 * Stays null until an "init" event with a non-empty list builds it, and reload sets it back to
	 * null.
	 */
	private var notificationListAdapter : NotificationListAdapter ?= null


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_noti)
		initActivity()
	}

	override fun init() {
		val txtTitle: MyNoHLTextView = findViewById(R.id.txt_title)
		txtTitle.text = resources.getString(R.string.notification)
		reload()
	}

	override fun setObserver(){
		// The loading flag alone decides whether the progress overlay is shown.
		notificationViewModel.loading.observe(this){
			if(it)
				findViewById<FrameLayoutDisable>(R.id.progressBar).visibility= View.VISIBLE
			else
				findViewById<FrameLayoutDisable>(R.id.progressBar).visibility= View.GONE
		}
		notificationViewModel.alertMessage.observe(this){
			// Messages containing the "Resource:" marker name a string resource that FunctionUtil
			// turns into an id, and any other message is shown as it is.
			if (it.contains("Resource:")) Toast.makeText(this, getString(FunctionUtil.getResourceIdFromViewModel(it)), Toast.LENGTH_SHORT).show()
			else Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
		}
		// After a bulk action, the model asks for a full reload, which also discards the current
		// adapter.
		notificationViewModel.reloadAll.observe(this){
			Toast.makeText(this, getString(R.string.alert_noti_all), Toast.LENGTH_SHORT).show()
			reload()
		}
		notificationViewModel.updateData.observe(this) {
			// "init" rebuilds the adapter and "update" refreshes it; in both, an empty list swaps
			// the RecyclerView for the dummy placeholder. "none" always shows the placeholder, and
			// any other value is ignored.
			when(it) {
				"init" -> {
					if(notificationViewModel.notifications.size == 0) {
						findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
						findViewById<RelativeLayout>(R.id.dummy).visibility = View.VISIBLE
					}
					else {
						findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
						findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
						initListNotification(notificationViewModel.notifications)
					}
				}
				"update" -> {
					if(notificationViewModel.notifications.size == 0) {
						findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
						findViewById<RelativeLayout>(R.id.dummy).visibility = View.VISIBLE
					}
					else {
						findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
						findViewById<RelativeLayout>(R.id.dummy).visibility = View.GONE
						// Until the reload's "init" builds an adapter, as on a screen made again
						// after a rotation, there is nothing to update.
						updateDataAdapter()
					}
				}
				"none" -> {
					findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
					findViewById<RelativeLayout>(R.id.dummy).visibility = View.VISIBLE
				}
			}
		}
		notificationViewModel.showListCheckbox.observe(this){
			val rv: RecyclerView = findViewById(R.id.recyclerView)
			// The event carries an adapter position, and findViewHolderForAdapterPosition returns
			// null for rows not laid out, so only visible rows change here.
			val viewHolder = rv.findViewHolderForAdapterPosition(it)
			if(viewHolder != null){
				viewHolder.itemView.findViewById<ImageView>(R.id.img_check).setImageResource(R.mipmap.checkbox)
				viewHolder.itemView.findViewById<FrameLayout>(R.id.btn_check).visibility = View.VISIBLE
			}
		}
		notificationViewModel.hideListCheckbox.observe(this){
			val rv: RecyclerView = findViewById(R.id.recyclerView)
			val viewHolder = rv.findViewHolderForAdapterPosition(it)
			if(viewHolder != null){
				// Hiding also resets the image to unchecked, so a box shown again starts blank.
				viewHolder.itemView.findViewById<ImageView>(R.id.img_check).setImageResource(R.mipmap.checkbox)
				viewHolder.itemView.findViewById<FrameLayout>(R.id.btn_check).visibility = View.GONE
			}
		}


	}

	override fun setViewListener(){
		findViewById<CustomSwipeToRefresh>(R.id.swipe_container).setOnRefreshListener {
			// The swipe spinner is stopped at once, and the progressBar overlay tracks the loading
			// instead.
			findViewById<CustomSwipeToRefresh>(R.id.swipe_container).isRefreshing = false
			reload()
		}
		val btnEdit: MyNoHLTextView = findViewById(R.id.btn_edit)
		btnEdit.setOnClickListener {
			// The model's isEdit is the only source of the toggle state, so the button label and
			// menu follow it.
			if (notificationViewModel.isEdit)
				hideEditMenu()
			else
				showEditMenu()
		}

		val btnReadall: MyNoHLTextView = findViewById(R.id.btn_readall)
		btnReadall.setOnClickListener {
			notificationViewModel.readAllNotification()
		}

		val btnDeleteall: MyNoHLTextView = findViewById(R.id.btn_deleteall)
		btnDeleteall.setOnClickListener {
			notificationViewModel.deleteAllNotification()
		}

		val btnDelete: MyNoHLTextView = findViewById(R.id.btn_delete)
		btnDelete.setOnClickListener {
			// The confirmation dialog appears only when at least one row is checked, and deletion
			// runs only on the positive button.
			if (!notificationViewModel.isNoItemChecked()){
				AlertDialog.Builder(this)
					.setTitle(getString(R.string.alert))
					.setMessage(getString(R.string.alert_noti_delete))
					.setPositiveButton(getString(R.string.confirm)) { _, _ ->
						notificationViewModel.deleteNotification()
					}
					.setNegativeButton(getString(R.string.cancel), null)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show()
			} else {
				Toast.makeText(this, getString(R.string.alert_noti_choose), Toast.LENGTH_SHORT).show()
			}
		}

		val btnRead: MyNoHLTextView = findViewById(R.id.btn_read)
		btnRead.setOnClickListener {
			// Unlike delete, marking as read runs without a confirmation.
			if (!notificationViewModel.isNoItemChecked()){
				notificationViewModel.readNotification()
			} else {
				Toast.makeText(this, getString(R.string.alert_noti_choose), Toast.LENGTH_SHORT).show()
			}
		}
	}

	private fun showEditMenu() {
		val btnEdit: MyNoHLTextView = findViewById(R.id.btn_edit)
		btnEdit.text = resources.getString(R.string.noti_finish)

		// The menu slides in with an animation, while hideEditMenu simply sets it to GONE.
		AnimationAdder.moveInBot(findViewById<LinearLayout>(R.id.lledit))

		notificationViewModel.showEditMode()
	}

	private fun hideEditMenu() {
		val edit: LinearLayout = findViewById(R.id.lledit)
		edit.visibility = View.GONE
		val btnEdit: MyNoHLTextView = findViewById(R.id.btn_edit)
		btnEdit.text = resources.getString(R.string.edit)

		notificationViewModel.hideEditMode()
	}

	private fun reload(){
		val rv: RecyclerView = findViewById(R.id.recyclerView)
		// Since the adapter becomes null, an "update" arriving before the next "init" changes
		// nothing.
		rv.removeAllViews()
		notificationListAdapter = null
		notificationViewModel.reload()
	}

	private fun updateDataAdapter() {
		// The adapter keeps the checkList it is given here, and its checkbox taps write straight
		// into that list.
		notificationListAdapter?.updateData(notificationViewModel.notifications, notificationViewModel.checkList, notificationViewModel.isEdit)
	}

	private fun initListNotification(list: ArrayList<Notification>){
		val rv: RecyclerView = findViewById(R.id.recyclerView)
		val llManager = LinearLayoutManager(rv.context, LinearLayoutManager.VERTICAL, false)
		rv.layoutManager = llManager
		// A new adapter starts with an empty checkList and edit mode off, until updateDataAdapter
		// hands it the model's state.
		notificationListAdapter = NotificationListAdapter(list)
		rv.adapter = notificationListAdapter
		// The listeners of the list built before go, so only the new ones count pages.
		rv.clearOnScrollListeners()
		rv.addOnScrollListener(object : EndlessRecyclerOnScrollListener(llManager){
			override fun onLoadMore(current_page: Int) {
				// The listener's page is compared with the model's currentPage, so a page the
				// model already holds is not asked for again. For example, with currentPage 2, a
				// report of 2 does nothing and a report of 3 loads more.
				if (current_page > notificationViewModel.currentPage) {
					notificationViewModel.loadMoreNotification()
				}
			}
		})
		// Keeps the checkbox of the first and last visible rows in line with the edit mode
		rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)

				// Only the first and last visible rows are corrected here, and the rows between
				// keep whatever state their last bind gave them.
				val firstHolder = recyclerView.findViewHolderForAdapterPosition(llManager.findFirstVisibleItemPosition())
				if (firstHolder != null) {
					val firstButton = firstHolder.itemView.findViewById<FrameLayout>(R.id.btn_check)
					if (notificationViewModel.isEdit)
						firstButton.visibility = View.VISIBLE
					else
						firstButton.visibility = View.GONE
				}

				val lastHolder = recyclerView.findViewHolderForAdapterPosition(llManager.findLastVisibleItemPosition())
				if (lastHolder != null) {
					val lastButton = lastHolder.itemView.findViewById<FrameLayout>(R.id.btn_check)
					if (notificationViewModel.isEdit)
						lastButton.visibility = View.VISIBLE
					else
						lastButton.visibility = View.GONE
				}
			}
		})
	}
}
