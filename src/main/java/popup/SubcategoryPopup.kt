/*
 * Inflates a ListView of the given subcategories into an AnchorPopupWindow and shows it beside the
 * anchor row. The single popupWindow field lets each show call, and each item click, dismiss the
 * popup that is open. Subclasses act on the pick through showSubcategoryTitle.
 */
package popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import cn.valririo.www.android_phone_queue.adapter.SubCategoryAdapter
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.vo.SdkCategoryOption

/**
 * Drop-down list of a category's subcategories beside the tapped category row. Picking one closes
 * the list and hands the parent's name and the chosen subcategory to showSubcategoryTitle.
 */
abstract class SubcategoryPopup {
    private var popupWindow: AnchorPopupWindow? = null

    abstract fun showSubcategoryTitle(parentCategoryName: String, childCategoryOption: SdkCategoryOption)

    fun show(activity: Activity, anchor: View, parentOption: SdkCategoryOption, childList: List<SdkCategoryOption>?) {
        // Closes the popup of an earlier call first, so a second tap does not stack a second list.
        popupWindow?.dismiss()
        // A null childList gives an empty list, so the adapter shows no rows and no click can
        // index past it.
        val children = childList ?: emptyList()
        val contentView = LayoutInflater.from(activity).inflate(R.layout.pop_subcategory, null)
        val listView = contentView.findViewById<ListView>(R.id.sub_ctg_ls)
        listView.adapter = SubCategoryAdapter(activity, children)
        listView.setOnItemClickListener { _, _, position, _ ->
            popupWindow?.dismiss()
            showSubcategoryTitle(parentOption.sdkCategory.name, children[position])
        }
        popupWindow = AnchorPopupWindow(contentView, anchor.width, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setBackgroundDrawable(ColorDrawable(0))
            isOutsideTouchable = true
            isFocusable = true
            // An xoff of anchor.width places the popup past the anchor's right edge, and a yoff of
            // -anchor.height lifts it to the anchor's top. WRAP_CONTENT skips AnchorPopupWindow's
            // height cut, which acts only on MATCH_PARENT (-1).
            showAsDropDown(anchor, anchor.width, -anchor.height)
        }
    }
}
