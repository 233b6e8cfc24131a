/*
 * Shows a full-width dropdown that lists the names of empty tables, with a count header, laid over
 * an anchor view. Each call to show inflates a fresh layout and fills its wrapping table layout
 * with one row per table. It then opens an AnchorPopupWindow. The expanded flag blocks further
 * calls until the window's dismiss listener clears it. Dismissal comes from a touch outside the
 * popup or a click on the header's expand text.
 */
package popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.queue.SyncQueueEmptyTable
import cn.valririo.www.view.PredicateLayout

import app.nav.ViewUtils
import app.logging.DebugLog

class EmptyTablePopup(private val activity: Activity) {
    private lateinit var popupWindow: PopupWindow
    private lateinit var contentView: View
    private var expanded = false

    fun show(anchor: View, tables: List<SyncQueueEmptyTable>) {
        // While a popup is open, further calls do nothing. The flag is cleared only by the dismiss
        // listener, so the popup must be dismissed before it can be shown again.
        if (expanded) return
        contentView = LayoutInflater.from(activity)
            .inflate(R.layout.layout_empty_table_show, null)

        // The count comes from tables.size, so an empty list shows zero and leaves the table area
        // blank.
        contentView.findViewById<AppCompatTextView>(R.id.empty_table_cnt_tv).text =
            ViewUtils.getFormattedString(R.string.current_empty_table_info, tables.size)

        contentView.findViewById<AppCompatTextView>(R.id.empty_table_expand_tv).apply {
            text = "收起"
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(activity, R.drawable.ic_collapse),
                null
            )
        }

        // Hides the single-row view and dot and shows the wrapping layout, so the popup always
        // opens in its expanded form.
        contentView.findViewById<LinearLayout>(R.id.table_ll).visibility = View.GONE
        contentView.findViewById<AppCompatTextView>(R.id.dot_tv).visibility = View.GONE
        val tableGroups = contentView.findViewById<PredicateLayout>(R.id.table_pl).apply {
            visibility = View.VISIBLE
        }

        val inflater = LayoutInflater.from(activity)
        // Rows are added in list order to the freshly inflated layout, so no rows from an earlier
        // show carry over.
        tables.forEach { table ->
            val emptyTableView = inflater.inflate(R.layout.adapter_pop_empty_table, null)
            emptyTableView.findViewById<TextView>(R.id.empty_table_tv).text = table.tableName
            tableGroups.addView(emptyTableView)
        }

        contentView.findViewById<AppCompatTextView>(R.id.empty_table_expand_tv)
            .setOnClickListener { dismissPopup(it) }

        // Takes the full width, and its height wraps however many table rows were added.
        popupWindow = AnchorPopupWindow(
            contentView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setBackgroundDrawable(ColorDrawable(ViewUtils.getColor(android.R.color.transparent)))
            elevation = 10f
            setOnDismissListener { resetExpanded() }
            // A touch outside dismisses the popup, which runs resetExpanded through the listener
            // above.
            isOutsideTouchable = true
        }

        DebugLog.info("chlll", "anchor.measuredHeight=" + anchor.measuredHeight)
        DebugLog.info("chlll", "anchor.measuredHeight=" + anchor.height)

        // The negative offset lifts the dropdown from the anchor's bottom edge to its top, so the
        // popup covers the anchor. For example, a 48 px anchor gives a y offset of -48.
        popupWindow.showAsDropDown(anchor, 0, -anchor.height)
        expanded = true
    }

    private fun dismissPopup(view: View) = popupWindow.dismiss()

    private fun resetExpanded() {
        expanded = false
    }

}
