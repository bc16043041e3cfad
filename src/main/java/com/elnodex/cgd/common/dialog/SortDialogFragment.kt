/*
 * Shows a titled list dialog of sort choices taken from string resources and reports the one the
 * user taps. It lists three choices by default and a fourth when the isTypeFour argument is true.
 * It follows the same sequence as the month dialog: the arguments hold the title and flag,
 * onCreate sizes the window and onCreateDialog drops the title bar and background. onViewCreated
 * fills the parallel name and code lists before initView binds them, and onResume applies the
 * size. A tap posts an EventSort with the row's name and code on bus, then dismisses the dialog.
 */
package com.elnodex.cgd.common.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elnodex.cgd.R
import com.elnodex.cgd.common.util.ScreenUtils
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.ui.BaseDialogFragment

import org.koin.android.ext.android.inject

class SortDialogFragment : BaseDialogFragment() {

    private val screenUtils by inject<ScreenUtils>()
    private var w = 0
    private var h = 0
    /**
     * Parallel to sortName by index; the codes run "1", "2", "3", plus "4" only when isTypeFour is
     * set.
     */
    private val sortCode = ArrayList<String>()
    private val sortName = ArrayList<String>()
    private val title: String get() = arguments?.getString("title") ?: ""
    /**
     * Missing arguments or a missing key both read as false, which leaves the list at three
     * entries.
     */
    private val isTypeFour: Boolean get() = arguments?.getBoolean("isTypeFour") ?: false

    companion object {

        fun newInstance(title: String, isTypeFour: Boolean): SortDialogFragment {
            val dialog = SortDialogFragment()
            // Kept in the arguments, so the dialog that the system makes again after a rotation
            // has them too.
            dialog.arguments = Bundle().apply {
                putString("title", title)
                putBoolean("isTypeFour", isTypeFour)
            }
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Full width minus the side margins, height a fraction of the screen
        w = screenUtils.screenWidth - (resources.getDimension(R.dimen.field_margin_m).toInt() * 2)
        // With a 1440 by 2560 screen and a 24 pixel margin, w = 1440 - 48 = 1392 and h = 2560 /
        // 1.8 = 1422 after truncation.
        h = (screenUtils.screenHeight / 1.8).toInt()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Has to come before the content view is set on the dialog; a feature request made
            // after that throws.
            this.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            // Transparent background
            this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Allow close when touch outside
            this.setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sortName.add(resources.getString(R.string.sort_type1))
        sortName.add(resources.getString(R.string.sort_type2))
        sortName.add(resources.getString(R.string.sort_type3))

        sortCode.add("1")
        sortCode.add("2")
        sortCode.add("3")

        // Name and code are added together so the two lists stay the same length: isTypeFour false
        // gives 3 rows, true gives 4.
        if(isTypeFour) {
            sortName.add(resources.getString(R.string.sort_type4))
            sortCode.add("4")
        }


        initView()
    }

    override fun onResume() {
        super.onResume()
        // The dialog is shown in onStart before this runs, so the computed w and h are applied to
        // the visible window.
        dialog!!.window!!.setLayout(w, h)
    }

    private fun initView() {


        // Empty when no title argument was given.
        view!!.findViewById<MyNoHLTextView>(R.id.txt_title).text = title

        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = SortAdapter()

        }
    }

    /**
     * Posting before dismiss lets subscribers receive the choice as the dialog closes.
     */
    private fun chooseSort(name: String, code: String) {
        bus.post(EventSort(name, code))
        dismiss()
    }

    inner class EventSort(val sortName: String, val sortCode: String)

    inner class SortAdapter : RecyclerView.Adapter<SortAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // create a new view
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_dialog_list, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            holder.bind(position)
        }

        /**
         * The row count follows sortCode, so sortName must hold at least as many entries for bind
         * to index into it.
         */
        override fun getItemCount() = sortCode.size

        override fun getItemId(position: Int) = position.toLong()

        /**
         * One view type per position means a holder is only recycled back into its own row.
         */
        override fun getItemViewType(position: Int) = position

        // Provide a reference to the views for each data item
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

            fun bind(position: Int) {
                itemView.findViewById<MyNoHLTextView>(R.id.txt_cate).text = sortName[position]

                // Each click reads the name and code at the position bound here and passes them to
                // chooseSort.
                itemView.findViewById<LinearLayout>(R.id.btn_desc).setOnClickListener {
                    chooseSort(sortName[position], sortCode[position])
                }

            }

        }
    }

}
