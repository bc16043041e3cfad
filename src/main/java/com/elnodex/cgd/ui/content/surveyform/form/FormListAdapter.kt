/*
 * A RecyclerView adapter that binds Form items to item_form rows, and updateData swaps the whole
 * list and redraws it. Each row shows the title, a created date converted from a Unix value by
 * FunctionUtil, and the view count with a label. The row's description button opens
 * WebPreviewActivity with a preview URL built from the form's first file path and then reports the
 * form id through onClickItem.
 */
package com.elnodex.cgd.ui.content.surveyform.form

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.AppUtil
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.data.model.content.Form
import com.elnodex.cgd.ui.preview.WebPreviewActivity

class FormListAdapter(
    var forms: ArrayList<Form>,
    val appUtil: AppUtil,
    private var onClickItem: (
        id: String
    ) -> Unit
) : RecyclerView.Adapter<FormListAdapter.ViewHolder>() {

    fun updateData(forms: ArrayList<Form>) {
        this.forms = forms
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return forms.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_form, parent, false)

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(forms[position])
    }

    /**
     * Because getItemViewType returns the position, every position is its own view type.
     * RecyclerView pools holders by type, so a holder is never rebound to a different position.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(form: Form) {

            // A null title is shown as empty text.
            itemView.findViewById<MyNoHLTextView>(R.id.txt_title).text = form.title ?: ""

            // With a null createDate the text is set to null, which shows as empty.
            itemView.findViewById<MyNoHLTextView>(R.id.txt_date_c).text =
                form.createDate?.let { FunctionUtil.getDateFromUnix(it) }

            // For example, a cntView of 12 becomes "12" followed by a space and the cnt_view
            // string.
            val view = "${form.cntView} ${itemView.resources.getString(R.string.cnt_view)}"
            itemView.findViewById<MyNoHLTextView>(R.id.txt_view_c).text = view

            itemView.findViewById<LinearLayout>(R.id.btn_desc).setOnClickListener {
                // A null filesPath or an empty list throws here and is caught. Then no preview
                // opens and onClickItem is not called.
                try {
                    val path = appUtil.getPreviewPdfUrl(form.filesPath!![0])
                    val i = Intent(itemView.context, WebPreviewActivity::class.java)
                    i.putExtra("title", form.title ?: "")
                    i.putExtra("url", path)
                    itemView.context.startActivity(i)
                    onClickItem(form.id)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
