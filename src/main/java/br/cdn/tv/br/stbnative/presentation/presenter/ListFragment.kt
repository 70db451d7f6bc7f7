/*
 * The host assigns the callbacks, then calls showRows with labelled categories and the index to
 * focus. Each call rebuilds every row, loads its icon with Glide, and reports clicks and focus
 * gains through the callbacks.
 */
package br.cdn.tv.br.stbnative.presentation.presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.presentation.channel.data.Categories
import com.bumptech.glide.Glide

/** The VOD catalogue's rows: icon (argument "baseUrl" + favicon) and name. */
class ListFragment : Fragment() {
    /**
     * Both default to no-ops, so rows work before the host assigns handlers.
     */
    var onItemClick: (Categories) -> Unit = {}
    var onItemSelected: (Categories) -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            isFocusable = true
            // FOCUS_AFTER_DESCENDANTS gives focus to a row first and to the container only if no
            // row takes it.
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        }

    /**
     * Call only after onCreateView, since the view is cast straight to LinearLayout.
     */
    fun showRows(rows: List<Pair<String, Categories>>, selection: Int) {
        val list = view as LinearLayout
        list.removeAllViews()
        val baseUrl = requireArguments().getString("baseUrl")
        rows.forEach { (label, category) ->
            val row = LinearLayout(requireContext())
            row.isFocusable = true
            row.setBackgroundResource(R.drawable.item_background)
            val icon = ImageView(requireContext())
            // The 48 by 48 size is in pixels, not dp.
            row.addView(icon, 48, 48)
            Glide.with(this).load(baseUrl + category.favicon).into(icon)
            row.addView(TextView(requireContext()).apply {
                text = label
                // Lets the label's color state list follow the row's focused and pressed states.
                isDuplicateParentStateEnabled = true
                setTextColor(resources.getColorStateList(R.color.item_text, null))
                setPadding(16, 8, 16, 8)
            })
            row.setOnClickListener { onItemClick(category) }
            row.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) onItemSelected(category) }
            list.addView(row)
        }
        // An index past the last row, such as 3 with three rows, focuses nothing.
        list.getChildAt(selection)?.requestFocus()
    }
}
