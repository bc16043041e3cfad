/*
 * Shows a list of categories in a dialog and, when one is tapped, posts it on the bus from
 * BaseDialogFragment and then dismisses itself. The list lives only in the fragment arguments and
 * is read from there on every access. The dialog must therefore be made through newInstance.
 * CategoryAdapter reads that same property both for its row count and for each row.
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
import com.elnodex.cgd.data.model.Category
import com.elnodex.cgd.ui.BaseDialogFragment

/**
 * Lets the user pick one category. The pick is posted as EventChooseCategory and the dialog then
 * closes.
 */
class CategoryDialogFragment : BaseDialogFragment() {

    /**
     * A dialog made without newInstance, or whose arguments lack the key, gets an empty list and
     * so shows no rows.
     */
    @Suppress("UNCHECKED_CAST")
    private val categories: ArrayList<Category>
        get() = arguments?.getSerializable("categories") as? ArrayList<Category> ?: ArrayList()

    companion object {

        fun newInstance(categories: ArrayList<Category>): CategoryDialogFragment {
            val dialog = CategoryDialogFragment()
            // Kept in the arguments, so the dialog that the system makes again after a rotation
            // has them too.
            dialog.arguments = Bundle().apply { putSerializable("categories", categories) }
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is fixed text, unlike YearDialogFragment, whose title comes from the caller.
        view.findViewById<MyNoHLTextView>(R.id.txt_title).text = getString(R.string.category)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = CategoryAdapter()
        }
    }

    /**
     * Each event is an inner class, so it also holds a reference to the dialog that posted it.
     */
    inner class EventChooseCategory(val category: Category)

    inner class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_list, parent, false)
        )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(categories[position])

        override fun getItemCount() = categories.size

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

            fun bind(category: Category) {
                itemView.findViewById<MyNoHLTextView>(R.id.txt_cate).text = category.categoryName
                itemView.findViewById<LinearLayout>(R.id.btn_desc).setOnClickListener {
                    // Subscribers get the Category object bound to this row, and the post comes
                    // before dismiss() closes the dialog.
                    bus.post(EventChooseCategory(category))
                    dismiss()
                }
            }
        }
    }
}
