/*
 * Shows a list of year strings in a dialog, under a title the caller gives. When a year is tapped,
 * it posts that year on the bus and then dismisses itself. Both title and years are read from the
 * fragment arguments on every access, so the dialog must be made through newInstance. Otherwise
 * the title is empty and the list has no rows. YearAdapter reads years both for its row count and
 * for each row.
 */
package com.elnodex.cgd.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnodex.cgd.R
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.ui.BaseDialogFragment

/**
 * Lets the user pick one of the given years. The pick is posted as EventChooseYear, with the year
 * as both its name and its code, and the dialog then closes.
 */
class YearDialogFragment : BaseDialogFragment() {

    private val title: String get() = arguments?.getString("title") ?: ""
    /**
     * getStringArrayList gives null when the key is missing, and the fallback then gives an empty
     * list.
     */
    private val years: ArrayList<String> get() = arguments?.getStringArrayList("years") ?: ArrayList()

    companion object {

        fun newInstance(title: String, years: ArrayList<String>): YearDialogFragment {
            val dialog = YearDialogFragment()
            // Kept in the arguments, so the dialog that the system makes again after a rotation
            // has them too.
            dialog.arguments = Bundle().apply {
                putString("title", title)
                putStringArrayList("years", years)
            }
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MyNoHLTextView>(R.id.txt_title).text = title
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = YearAdapter()
        }
    }

    /**
     * A row always fills both fields with the same string, so a subscriber can read either one.
     */
    inner class EventChooseYear(val sortName: String, val sortCode: String)

    inner class YearAdapter : RecyclerView.Adapter<YearAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_list, parent, false)
        )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(years[position])

        override fun getItemCount() = years.size

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

            fun bind(year: String) {
                itemView.findViewById<MyNoHLTextView>(R.id.txt_cate).text = year
                itemView.findViewById<LinearLayout>(R.id.btn_desc).setOnClickListener {
                    // Posts before dismiss(). Each event is an inner class and holds a reference
                    // to this dialog.
                    bus.post(EventChooseYear(year, year))
                    dismiss()
                }
            }
        }
    }
}
