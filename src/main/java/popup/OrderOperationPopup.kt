/*
 * Shows a small menu of order operations just above an anchor view. Each menu option hands the
 * clicked view to the onOperation callback and then dismisses the popup. show inflates the menu,
 * wires both options, builds the window and positions it through showAtAnchor. The shown flag
 * blocks repeat calls until the dismiss listener clears it.
 */
package popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.valririo.www.android_phone_queue.foodSunmi.R

import app.nav.ViewUtils

class OrderOperationPopup(
    private val activity: Activity,
    private val onOperation: (View) -> Unit
) {
    private lateinit var popupWindow: PopupWindow
    private lateinit var contentView: View
    private var shown = false

    fun show(anchor: View) {
        // Repeat calls are ignored while the menu is up. Dismissal from an option click or an
        // outside touch clears the flag.
        if (shown) return
        contentView = LayoutInflater.from(activity)
            .inflate(R.layout.pop_queue_orderd_operation, null)

        // Both options pass the clicked view to the same callback, which can tell them apart by
        // the view's id.
        contentView.findViewById<TextView>(R.id.number_passed_opera_tv)
            .setOnClickListener { handleOperationClick(it) }

        contentView.findViewById<TextView>(R.id.sync_kitchen_print_opera_tv)
            .setOnClickListener { handleKitchenPrintClick(it) }

        popupWindow = AnchorPopupWindow(
            contentView,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setBackgroundDrawable(ColorDrawable(ViewUtils.getColor(android.R.color.transparent)))
            setOnDismissListener { resetShown() }
            isOutsideTouchable = true
        }

        showAtAnchor(anchor)
        shown = true
    }

    /**
     * The callback runs before dismiss, and the dismiss then fires resetShown.
     */
    private fun handleOperationClick(view: View) {
        onOperation.invoke(view)
        popupWindow.dismiss()
    }

    private fun handleKitchenPrintClick(view: View) {
        onOperation.invoke(view)
        popupWindow.dismiss()
    }

    private fun resetShown() {
        shown = false
    }

    private fun showAtAnchor(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)

        // The content has not been laid out yet, so it is measured without limits to learn its
        // height before it is placed.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupHeight = contentView.measuredHeight

        val xOffset = ViewUtils.dpToPx(10)
        // place the popup right above the anchor
        val yPosition = location[1] - popupHeight

        // With END gravity, the x offset counts in from the right edge, placing the menu 10 dp
        // from that side.
        popupWindow.showAtLocation(
            anchor,
            Gravity.TOP or Gravity.END,
            xOffset,
            yPosition
        )
    }
}
