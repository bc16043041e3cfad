/*
 * Shows a titled list dialog of thirteen fixed labels and reports which row the user taps. Each
 * label is paired by index with a code string from "0" to "12". newInstance stores the title in
 * the arguments, and onCreate works out the window size. onCreateDialog removes the title bar and
 * background, then onViewCreated fills the two lists before initView binds the title and the
 * RecyclerView. onResume applies the size, and a tap hands that row's label and code to
 * chooseMonth, which posts an EventChooseMonth on bus and closes the dialog.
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

class MonthDialogFragment : BaseDialogFragment() {

    /**
     * Supplies the screen width and height used to size the window in onCreate; Koin resolves it
     * lazily on first access.
     */
    private val screenUtils by inject<ScreenUtils>()
    private var w = 0
    private var h = 0
    /**
     * Parallel to monthName: the entry at index i is the code for the label at index i, so both
     * lists must be filled in the same order and to the same length.
     */
    private val monthCode = ArrayList<String>()
    private val monthName = ArrayList<String>()
    /**
     * Read from the arguments on each access; falls back to an empty title when none was set.
     */
    private val title: String get() = arguments?.getString("title") ?: ""

    companion object {

        fun newInstance(title: String): MonthDialogFragment {
            val dialog = MonthDialogFragment()
            // Kept in the arguments, so the dialog that the system makes again after a rotation
            // has them too.
            dialog.arguments = Bundle().apply { putString("title", title) }
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Full width minus the side margins, height a fraction of the screen
        w = screenUtils.screenWidth - (resources.getDimension(R.dimen.field_margin_m).toInt() * 2)
        // For example, on a 1080 by 1920 pixel screen with a 16 pixel margin, w = 1080 - 32 = 1048
        // and h = 1920 / 1.8 = 1066 after truncation.
        h = (screenUtils.screenHeight / 1.8).toInt()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Must run before the dialog's content view is set, which happens later when the
            // fragment's view is attached; a feature request made after that throws.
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

        // Labels in list order; row i of the list shows monthName[i].
        monthName.add("\u0e17\u0e31\u0e49\u0e07\u0e2b\u0e21\u0e14")
        monthName.add("\u0e21\u0e01\u0e23\u0e32\u0e04\u0e21")
        monthName.add("\u0e01\u0e38\u0e21\u0e20\u0e32\u0e1e\u0e31\u0e19\u0e18\u0e4c")
        monthName.add("\u0e21\u0e35\u0e19\u0e32\u0e04\u0e21")
        monthName.add("\u0e40\u0e21\u0e29\u0e32\u0e22\u0e19")
        monthName.add("\u0e1e\u0e24\u0e29\u0e20\u0e32\u0e04\u0e21")
        monthName.add("\u0e21\u0e34\u0e16\u0e38\u0e19\u0e32\u0e22\u0e19")
        monthName.add("\u0e01\u0e23\u0e01\u0e0e\u0e32\u0e04\u0e21")
        monthName.add("\u0e2a\u0e34\u0e07\u0e2b\u0e32\u0e04\u0e21")
        monthName.add("\u0e01\u0e31\u0e19\u0e22\u0e32\u0e22\u0e19")
        monthName.add("\u0e15\u0e38\u0e25\u0e32\u0e04\u0e21")
        monthName.add("\u0e1e\u0e24\u0e28\u0e08\u0e34\u0e01\u0e32\u0e22\u0e19")
        monthName.add("\u0e18\u0e31\u0e19\u0e27\u0e32\u0e04\u0e21")

        // Codes matching the labels above by index; the adapter's row count comes from the size of
        // this list.
        monthCode.add("0")
        monthCode.add("1")
        monthCode.add("2")
        monthCode.add("3")
        monthCode.add("4")
        monthCode.add("5")
        monthCode.add("6")
        monthCode.add("7")
        monthCode.add("8")
        monthCode.add("9")
        monthCode.add("10")
        monthCode.add("11")
        monthCode.add("12")

        // Called last, so the adapter is built only after both lists are filled.
        initView()
    }

    override fun onResume() {
        super.onResume()
        // The dialog has already been shown in onStart when this runs, so the window takes the w
        // and h worked out in onCreate.
        dialog!!.window!!.setLayout(w, h)
    }

    private fun initView() {


        // initView is only called from onViewCreated, so the fragment's view exists at this point.
        view!!.findViewById<MyNoHLTextView>(R.id.txt_title).text = title

        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = MonthAdapter()

        }
    }

    /**
     * Posts first and then dismisses, so subscribers get the chosen label and code as the dialog
     * closes.
     */
    private fun chooseMonth(name: String, code: String) {
        bus.post(EventChooseMonth(name, code))
        dismiss()
    }

    /**
     * Carries the tapped row's label and code; its field names match those of the sort dialog's
     * event.
     */
    inner class EventChooseMonth(val sortName: String, val sortCode: String)

    inner class MonthAdapter : RecyclerView.Adapter<MonthAdapter.ViewHolder>() {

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

        override fun getItemCount() = monthCode.size

        override fun getItemId(position: Int) = position.toLong()

        /**
         * Returning the position gives each row its own view type, so RecyclerView only reuses a
         * holder for the same position it was created for.
         */
        override fun getItemViewType(position: Int) = position

        // Provide a reference to the views for each data item
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

            fun bind(position: Int) {
                itemView.findViewById<MyNoHLTextView>(R.id.txt_cate).text = monthName[position]

                // The lambda captures the position of this bind call and reads both lists again at
                // tap time.
                itemView.findViewById<LinearLayout>(R.id.btn_desc).setOnClickListener {
                    chooseMonth(monthName[position], monthCode[position])
                }

            }

        }
    }

}
