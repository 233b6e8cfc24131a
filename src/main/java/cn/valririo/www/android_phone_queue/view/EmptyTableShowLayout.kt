package cn.valririo.www.android_phone_queue.view

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class EmptyTableShowLayout protected constructor() : ConstraintLayout(null), View.OnClickListener {

    override fun onClick(v: View?) {
        // Only the id is read, so a click on any view has no effect.
        v?.id
    }
}
