/*
 * A ConstraintLayout subclass that can be built from code or inflated from XML through its
 * generated constructor overloads, and which implements View.OnClickListener.
 */
package cn.valririo.www.android_phone_queue.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class EmptyTableShowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    override fun onClick(v: View?) {
        v?.id
    }
}
