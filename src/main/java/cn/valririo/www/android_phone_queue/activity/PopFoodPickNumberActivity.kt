/*
 * A pop-up where the user enters a phone number and a number through an on-screen number keyboard,
 * then takes a queue number. inputView is the shared target of the keyboard: touching either field
 * redirects it, and shouldRefreshOnFocus chooses a default from QueueState.allowNoPhoneQueue. OK
 * validates the fields, calls ApiService.takeNumber, queues a receipt print on success, then
 * requests queue detail. Each of the three queueDetail callbacks reports success and finishes with
 * RESULT_OK; only the first also posts a RefreshEvent.
 */
package cn.valririo.www.android_phone_queue.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText

import app.config.AppConfig
import app.logging.DebugLog
import app.queue.state.QueueState

import queue.ApiService

import cn.valririo.www.android_phone_queue.base.PopBaseActivity
import cn.valririo.www.android_phone_queue.databinding.PopActivityFoodPickNumberBinding
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.hardware.printer.oject.FoodPickNumberReceipt
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.vo.FoodPickNumberResult

class PopFoodPickNumberActivity : PopBaseActivity(), View.OnClickListener {

    private lateinit var binding: PopActivityFoodPickNumberBinding
    /**
     * The key listener writes to this without a check, so a field touch or shouldRefreshOnFocus
     * must assign it before the first key press.
     */
    private lateinit var inputView: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PopActivityFoodPickNumberBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.cancelTv.setOnClickListener(this)
        binding.okTv.setOnClickListener(this)

        binding.numberKeyboardLayout.setOnKeyListener {
            DebugLog.v("chlllll  number_keyboard_layout >>> $it")
            // The keyboard passes its whole text, which replaces the field contents rather than
            // appending; the cursor is then moved to the end.
            inputView.setText(it)
            inputView.setSelection(inputView.length())
        }

        // Returning true consumes the touch, so the field's own touch handling does not run; the
        // keyboard is reset before its output is redirected.
        binding.telEt.setOnTouchListener { _, _ ->
            binding.numberKeyboardLayout.resetInput()
            inputView = binding.telEt
            inputView.requestFocus()
            true
        }

        binding.numberEt.setOnTouchListener { _, _ ->
            binding.numberKeyboardLayout.resetInput()
            inputView = binding.numberEt
            inputView.requestFocus()
            true
        }
    }

    override fun shouldRefreshOnFocus(): Boolean {
        if (QueueState.allowNoPhoneQueue) {
            inputView = binding.numberEt
        } else {
            inputView = binding.telEt
        }
        inputView.requestFocus()
        return super.shouldRefreshOnFocus()
    }

    override fun onClick(v: View?) {
        // Drops rapid repeat taps, so one OK press cannot send two takeNumber requests.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.cancel_tv -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            R.id.ok_tv -> {

                // The phone number is only validated when the queue state is not ready
                val isValid = binding.numberEt.testValidity() and (QueueState.allowNoPhoneQueue || binding.telEt.testValidity())

                // `and` does not short-circuit, so numberEt is always validated. With
                // allowNoPhoneQueue true, telEt is not checked and its trimmed text, possibly
                // empty, is sent.
                if (!isValid) return

                val tel = binding.telEt.text.toString().trim()
                // toInt throws on empty or non-numeric text, so this depends on
                // numberEt.testValidity having rejected such input.
                val number = binding.numberEt.text.toString().trim().toInt()
                showLoadingRes(R.string.take_number_ing)
                // Holds the activity for use inside the listener lambdas below.
                val activity = this

                ApiService
                    .takeNumber(
                        tel,
                        number
                    )
                    .setSuccessListener { data ->
                        activity.dismissLoading()

                        if (data.isSuccess) {
                            // The print job is queued before the detail request, so the receipt
                            // does not depend on queueDetail succeeding.
                            AppConfig.logHolder.addPrintJob(FoodPickNumberReceipt(data.result as FoodPickNumberResult))

                            ApiService.queueDetail(
                                {
                                    activity.showToastRes(R.string.take_number_success)
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                    // Type 58 is posted only from the first queueDetail callback;
                                    // the other two finish without a refresh event.
                                    BusProvider.getInstance().post(RefreshEvent().apply {
                                        type = 58
                                    })
                                },
                                {
                                    activity.showToastRes(R.string.take_number_success)
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                },
                                {
                                    activity.showToastRes(R.string.take_number_success)
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                })
                        } else {
                            // A rejected request leaves the pop-up open with the server's
                            // messages, so the user can correct the input and retry.
                            activity.showToastText(data.allErrorMessage)
                        }
                    }
                    .setErrorListener {
                        // On a transport error the loading indicator is cleared and the pop-up
                        // stays open.
                        activity.dismissLoading()
                        activity.showToastRes(R.string.take_number_fail)
                    }
            }
        }
    }

    companion object {
    }
}
