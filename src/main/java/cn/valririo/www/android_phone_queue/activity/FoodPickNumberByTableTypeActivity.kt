/*
 * A screen where a guest picks a table type, optionally types a phone number on an on-screen
 * keypad, and takes a queue number. Each time shouldRefreshOnFocus runs, table types are read from
 * the local rule table, given waiting numbers from QueueState and drawn as one inflated row per
 * type. Tapping a row selects it and restyles every row, and the OK button stays disabled until a
 * type is chosen. OK sends the phone number and the type's uid, prints a receipt, refreshes queue
 * detail, posts a bus event, then closes with RESULT_OK after one second.
 */
package cn.valririo.www.android_phone_queue.activity

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import app.config.AppConfig
import app.db.tables.QueueTableRuleItemTable
import queue.ApiService
import queue.onError
import queue.onSuccess
import queue.TableTypeRepository
import app.queue.state.QueueState
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.databinding.ActivityFoodPickNumberByTableTypeBinding
import cn.valririo.www.android_phone_queue.databinding.ItemFoodQueueTableTypeBinding
import cn.valririo.www.android_phone_queue.entity.QueueTableRuleItem
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.hardware.printer.oject.FoodPickNumberReceipt
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.vo.FoodPickNumberResult

/**
 * 排队取号页面。
 */
class FoodPickNumberByTableTypeActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityFoodPickNumberByTableTypeBinding
    /**
     * Kept index-aligned with itemBindings: renderTableTypes rebuilds both together, and
     * refreshSelectionState looks up tableTypes by each binding's index.
     */
    private var tableTypes: List<QueueTableRuleItem> = emptyList()
    private val itemBindings = mutableListOf<ItemFoodQueueTableTypeBinding>()
    /**
     * Rows are matched to this by tableTypeUid rather than by identity, so a highlighted row stays
     * highlighted after a reload copies the items with fresh waiting numbers.
     */
    private var selectedTableType: QueueTableRuleItem? = null
    /**
     * An empty string means no phone was entered, and requestTakeNumber sends it unchanged.
     */
    private var phoneNumber: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFoodPickNumberByTableTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backTv.setOnClickListener(this)
        binding.cancelTv.setOnClickListener(this)
        binding.okTv.setOnClickListener(this)
        binding.phoneLl.setOnClickListener(this)
        binding.phoneClearTv.setOnClickListener(this)

        binding.numberKeyboard.setOnKeyListener { keyValue ->
            // 手机号最多 11 位
            phoneNumber = keyValue.take(11)
            refreshPhoneDisplay()
        }
    }

    override fun shouldRefreshOnFocus(): Boolean {
        // Reloading here refreshes waiting numbers whenever the screen regains focus. The base
        // class result is returned unchanged.
        loadTableTypes()
        return super.shouldRefreshOnFocus()
    }

    override fun onClick(v: View?) {
        // Taps that come too quickly are dropped before any branch runs, which keeps OK from
        // sending two take-number requests.
        if (DeviceUtil.isFastClick()) {
            return
        }

        when (v?.id) {
            R.id.back_tv,
            R.id.cancel_tv -> {
                setResult(RESULT_CANCELED)
                finish()
            }

            R.id.phone_ll -> {
                showPhoneInput()
            }

            R.id.phone_clear_tv -> {
                phoneNumber = ""
                // The keypad keeps its own value, so it is cleared as well and the next key press
                // starts from empty.
                binding.numberKeyboard.clear()
                refreshPhoneDisplay()
            }

            R.id.ok_tv -> {
                requestTakeNumber()
            }
        }
    }

    private fun loadTableTypes() {
        val localItems = TableTypeRepository.toQueueTableRuleItems(QueueTableRuleItemTable.instance.queryItems(null, null))
            .map { item ->
                val queue = QueueState.details.firstOrNull {
                    // Takes the first queue whose queueName equals the item's display name. Items
                    // with no matching queue keep their stored waitingNumber.
                    it.queueName == item.displayName()
                }
                if (queue != null) {
                    item.copy(waitingNumber = queue.waitingNumber)
                } else {
                    item
                }
            }
        tableTypes = localItems
        if (localItems.isEmpty()) {
            showToastRes(R.string.table_type_not_set)
        }
        // Rendering still runs on an empty list, so rows left from an earlier load are removed.
        renderTableTypes()
    }

    private fun renderTableTypes() {
        // Clearing the views and the bindings first keeps repeated loads from stacking duplicate
        // rows.
        binding.tableTypeListLl.removeAllViews()
        itemBindings.clear()
        tableTypes.forEach { item ->
            val itemBinding = ItemFoodQueueTableTypeBinding.inflate(
                LayoutInflater.from(this),
                binding.tableTypeListLl,
                false
            )
            itemBinding.nameTv.text = item.displayName()
            itemBinding.waitingTv.text = formatWaitingText(item)
            itemBinding.root.setOnClickListener {
                selectedTableType = item
                refreshSelectionState()
            }
            binding.tableTypeListLl.addView(itemBinding.root)
            itemBindings.add(itemBinding)
        }
        refreshSelectionState()
    }

    private fun refreshSelectionState() {
        itemBindings.forEachIndexed { index, itemBinding ->
            val selected = tableTypes.getOrNull(index)?.tableTypeUid == selectedTableType?.tableTypeUid
            itemBinding.layout.setBackgroundResource(
                if (selected) R.drawable.main_color_stoke_shape else R.drawable.gray_stoke_shape
            )
            itemBinding.checkTv.background = createSelectorBackground(selected)
            itemBinding.checkTv.text = if (selected) "✓" else ""
        }
        // Selection is the only thing that enables OK. requestTakeNumber still checks for null
        // before sending.
        binding.okTv.isEnabled = selectedTableType != null
    }

    private fun showPhoneInput() {
        binding.numberKeyboard.visibility = View.VISIBLE
        // This clears the keypad but not phoneNumber, so the shown number stays until the next key
        // press replaces it.
        binding.numberKeyboard.clear()
        scrollToBottom()
    }

    private fun scrollToBottom() {
        // Posting waits for layout, so the heights used below are measured. For example, a phoneLl
        // bottom of 1200 with a scroll height of 800 scrolls to 400, and a bottom of 600 gives
        // -200, which is raised to 0.
        binding.contentScroll.post {
            val targetY = (binding.phoneLl.bottom - binding.contentScroll.height).coerceAtLeast(0)
            binding.contentScroll.smoothScrollTo(0, targetY)
        }
    }

    private fun refreshPhoneDisplay() {
        binding.phoneText.text = phoneNumber
        binding.phoneClearTv.visibility = if (phoneNumber.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun requestTakeNumber() {
        val target = selectedTableType
        if (target == null) {
            showToastRes(R.string.select_table_type_first)
            return
        }
        showLoadingRes(R.string.take_number_ing)
        // Both callbacks dismiss the loading dialog before they do anything else.
        ApiService.takeNumberByTableType(phoneNumber, target.tableTypeUid)
            .onSuccess { respondData ->
                dismissLoading()
                if (respondData.isSuccess) {
                    (respondData.result as FoodPickNumberResult?)?.let { result ->
                        AppConfig.instance.print(FoodPickNumberReceipt(result))
                    }
                    // A null result skips printing but still goes on to the queue refresh and
                    // closing.
                    requestNumberResult()
                } else {
                    showToastText(respondData.allErrorMessage)
                }
            }
            .onError {
                dismissLoading()
                showToastRes(R.string.take_number_fail)
            }
    }

    private fun requestNumberResult() {
        // All three callbacks lead to handleTakeNumberSuccess, so the screen closes whatever the
        // detail request reports, because the number has already been taken.
        ApiService.queueDetail(
            { handleTakeNumberSuccess() },
            { handleTakeNumberSuccess() },
            { handleTakeNumberSuccess() }
        )
    }

    private fun handleTakeNumberSuccess() {
        val refreshEvent = RefreshEvent()
        refreshEvent.type = 58
        BusProvider.getInstance().post(refreshEvent)
        showToastRes(R.string.take_number_success_back)
        // The one-second delay lets the success toast show before the activity finishes.
        Handler().postDelayed({
            setResult(RESULT_OK)
            finish()
        }, 1000L)
    }

    private fun formatWaitingText(item: QueueTableRuleItem): String {
        val waitingCount = item.waitingCount()
        val waitingMinutes = item.estimatedWaitingMinutes()
        // A waiting count of 0 or less shows the immediate-seat text. A count of 3 with 15 minutes
        // uses the format with both values, and a count of 3 with 0 minutes shows the count only.
        return when {
            waitingCount <= 0 -> getString(R.string.immediate_seat)
            waitingMinutes > 0 -> getString(R.string.queue_waiting_format, waitingCount, waitingMinutes)
            else -> getString(R.string.queue_waiting_count_format, waitingCount)
        }
    }

    private fun createSelectorBackground(isSelected: Boolean): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ContextCompat.getColor(this@FoodPickNumberByTableTypeActivity, if (isSelected) R.color.main_color else R.color.white))
            // An unselected circle is white with a 2dp border, and a selected one is filled with
            // the main color and has no border.
            if (!isSelected) {
                setStroke(dpToPx(2), ContextCompat.getColor(this@FoodPickNumberByTableTypeActivity, R.color.ver_divider_bg))
            }
        }
    }

    private fun dpToPx(value: Int): Int {
        // Adding 0.5f before truncation rounds to the nearest pixel. At density 2.75, 2dp becomes
        // 5.5 + 0.5 = 6.0, which gives 6.
        return (value * resources.displayMetrics.density + 0.5f).toInt()
    }

    companion object
}
