/*
 * Launches the queue screens for a result, each with a fixed request code that the caller's result
 * handler must match. The first three functions cast the Context to BaseActivity, so they must be
 * called with such an activity. The last one starts from a fragment and passes the queue member
 * along as an extra.
 */
package app.nav

import android.content.Context
import android.content.Intent
import cn.valririo.www.android_phone_queue.activity.FoodPickNumberByTableTypeActivity
import cn.valririo.www.android_phone_queue.activity.FoodSettingActivity
import cn.valririo.www.android_phone_queue.activity.PopFoodPickNumberActivity
import cn.valririo.www.android_phone_queue.activity.PopFoodPutOffNumberActivity
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.base.BaseFragment
import cn.valririo.www.android_phone_queue.entity.QueueMember

fun startFoodPickNumberByTableType(context: Context) {
    // The cast throws ClassCastException for any Context that is not a BaseActivity, for example
    // the application context.
    Intent(context, FoodPickNumberByTableTypeActivity::class.java).also {
        (context as BaseActivity).startActivityForResult(it, 10)
    }
}

fun startFoodSetting(context: Context) {
    Intent(context, FoodSettingActivity::class.java).also {
        (context as BaseActivity).startActivityForResult(it, 8)
    }
}

fun startPopFoodPickNumber(context: Context) {
    Intent(context, PopFoodPickNumberActivity::class.java).also {
        (context as BaseActivity).startActivityForResult(it, 7)
    }
}

fun startPopFoodPutOffNumber(fragment: BaseFragment, context: Context?, queueMember: QueueMember?) {
    Intent(context, PopFoodPutOffNumberActivity::class.java).also {
        // The member is stored under the key "number_data", which the started screen must read
        // with the same key.
        it.putExtra("number_data", queueMember)
        // Starting through the fragment sends the result to the fragment's onActivityResult with
        // request code 7.
        fragment.startActivityForResult(it, 7)
    }
}
