/*
 * Shows a popup that puts a passed queue member back into the queue behind a number of tables
 * typed on the on-screen keyboard. OK validates the field and sends the member's uid with that
 * number. On success it reloads the queue details, then closes with RESULT_OK. A failed answer or
 * network error keeps the popup open, showing the message. The loading indicator stays up from the
 * request until one of these outcomes clears it.
 */
package cn.valririo.www.android_phone_queue.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_queue.base.PopBaseActivity
import cn.valririo.www.android_phone_queue.entity.QueueMember
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.android_phone_queue.view.SignedNumberKeyboardLayout
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickGuard
import com.andreabaccega.widget.FormEditText
import queue.ApiService

/**
 * 延后号码：把过号的成员按输入的桌数重新排入队列（queue/android/put/off）。
 * Opened by QueueNavigation.startPopFoodPutOffNumber with the member under "number_data".
 */
class PopFoodPutOffNumberActivity : PopBaseActivity(), View.OnClickListener {

    private lateinit var orderEt: FormEditText
    private var queueMember: QueueMember? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_activity_food_put_off_number)
        // The member may be missing; the title then shows an empty number and OK does nothing.
        queueMember = intent.getSerializableExtra("number_data") as QueueMember?

        orderEt = findViewById(R.id.order_et)
        findViewById<AppCompatTextView>(R.id.title_tv).text =
            getString(R.string.food_put_off_title, queueMember?.number ?: "")
        findViewById<View>(R.id.cancel_tv).setOnClickListener(this)
        findViewById<View>(R.id.ok_tv).setOnClickListener(this)
        // The keyboard's value replaces the field's text, and the cursor goes to the end so the
        // next key appends.
        findViewById<SignedNumberKeyboardLayout>(R.id.number_keyboard_layout).setOnKeyListener {
            orderEt.setText(it)
            orderEt.setSelection(orderEt.length())
        }
    }

    override fun onClick(v: View?) {
        // Taps that ClickGuard reports as too fast are ignored, so one double tap cannot send two
        // put-off requests.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.cancel_tv -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            R.id.ok_tv -> {
                val member = queueMember ?: return
                // Runs the field's validators first; toInt on the next line throws for text that
                // is not an integer. For example, " 3 " is trimmed to 3.
                if (!orderEt.testValidity()) return
                val order = orderEt.text.toString().trim().toInt()
                showLoadingRes(R.string.food_put_off_ing)
                ApiService.putOff(member.memberUid, order)
                    .setSuccessListener { data ->
                        if (data.isSuccess) {
                            // Reload the queues, then close like the pick-number popup does.
                            ApiService.queueDetail({ done(true) }, { done(false) }, { done(false) })
                        } else {
                            dismissLoading()
                            showToastText(data.allErrorMessage)
                        }
                    }
                    .setErrorListener { error ->
                        dismissLoading()
                        handleVolleyError(error)
                    }
            }
        }
    }

    /**
     * The put-off has already succeeded when this runs, so the toast and RESULT_OK come whether or
     * not the reload worked. Only a completed reload posts the RefreshEvent for the screens
     * listening on the bus.
     */
    private fun done(reloaded: Boolean) {
        dismissLoading()
        showToastRes(R.string.food_put_off_success)
        setResult(Activity.RESULT_OK)
        finish()
        if (reloaded) {
            BusProvider.getInstance().post(RefreshEvent().apply { type = 58 })
        }
    }
}
