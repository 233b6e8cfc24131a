package popup

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.PopupWindow

/**
 * PopupWindow whose drop-down stays below its anchor: from Android 7 a MATCH_PARENT popup shown
 * as a drop-down would cover the whole screen, so its height is cut to the space under the anchor.
 */
open class AnchorPopupWindow(contentView: View, width: Int, height: Int) : PopupWindow(contentView, width, height) {

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        if (Build.VERSION.SDK_INT >= 24 && height == -1) {
            val visible = Rect()
            anchor.getGlobalVisibleRect(visible)
            height = anchor.resources.displayMetrics.heightPixels - visible.bottom
        }
        super.showAsDropDown(anchor, xoff, yoff)
    }
}
