/*
 * Binds Reward items to item_event rows, filling in each row's title, a fixed publisher label, a
 * formatted creation date, a thumbnail and a pin badge. Glide loads the thumbnail from a download
 * URL that AppUtil builds from the stored path. updateData swaps the whole list and redraws every
 * row. Each row's button opens RewardDetailActivity with the reward's id passed as the "id" extra.
 */
package com.elnodex.cgd.ui.content.reward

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
import com.elnodex.cgd.data.model.content.Reward
import com.elnodex.cgd.ui.content.reward.detail.RewardDetailActivity
import kotlinx.android.synthetic.main.item_event.view.*

class RewardAdapter (var reward: ArrayList<Reward>, val appUtil: AppUtil) :
    RecyclerView.Adapter<RewardAdapter.ViewHolder>() {

    // Keeps a reference to the list passed in, which the activity takes from the view model, and
    // then rebinds every row.
    fun updateData(menu: ArrayList<Reward>) {
        reward = menu
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int = reward.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_event,
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = reward[position]
        holder.bind(info)

    }

    // Ids follow the position, so they identify an index rather than a particular reward.
    override fun getItemId(position: Int): Long = position.toLong()

    // Each position gets its own view type, so a holder is only ever reused for the same position.
    override fun getItemViewType(position: Int): Int = position

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(reward: Reward) {
            itemView.apply {
                // A null title shows as empty text.
                txt_title.text = reward.title ?: ""

                txt_publisher_c.text = resources.getString(R.string.cgd)

                // A null createDate sets the text to null, which leaves the date blank.
                txt_date_c.text = reward.createDate?.let {
                    FunctionUtil.getDateFromUnix(
                        it
                    )
                }

                img_author.setImageResource(R.mipmap.icon_admin)

                // A null or empty path shows the default image directly; otherwise the download is
                // scaled through LimitSizeTransformation(600, 600), with the default image shown
                // while it loads.
                if (!reward.thumbnailsPath.isNullOrEmpty()) {
                    Glide.with(this)
                        .load(appUtil.getDownloadUrl(reward.thumbnailsPath!!))
                        .transform(LimitSizeTransformation(600,600))
                        .placeholder(R.mipmap.newsdefualt)
                        .into(img_video)
                } else {
                    img_video.setImageResource(R.mipmap.newsdefualt)
                }

                // Only pin equal to 1 shows the badge; any other value hides it explicitly, so a
                // reused row never keeps a stale badge.
                if (reward.pin == 1){
                    recommend.visibility = View.VISIBLE
                }else{
                    recommend.visibility = View.GONE
                }

                // The listener captures this row's reward, so each tap opens the detail for the
                // reward bound here.
                btn_desc.setOnClickListener {
                    val intent = Intent(context, RewardDetailActivity::class.java)
                    intent.putExtra("id",reward.id)
                    context.startActivity(intent)
                }
            }

        }
    }

}
