/*
 * Shows the detail of one queue ticket and lets staff reprint it. The data comes from a
 * SyncQueueNumberRecord passed in the intent, from AppSettings and from ConfigLoader.businessType.
 * All views are filled once in onCreate: text is chosen from business type 1 or 4, and order
 * amounts are read through OrderDao only when the record has a webOrderNo. The print button wraps
 * the same record in a QueueNumberReceipt and hands it to AppConfig.printManager. The other button
 * just closes the screen.
 */
package cn.valririo.www.android_phone_queue.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import app.config.AppConfig
import app.config.ConfigLoader
import app.db.tables.OrderDao
import app.operatelog.AppSettings
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.hardware.printer.oject.QueueNumberReceipt
import cn.valririo.www.queue.SyncQueueNumberRecord
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil

/**
 * 排队号详情，可重新打印排队小票
 */
class QueueNumberDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_queue_number_detail)

        // The cast throws if the "ENTITY" extra is missing or is another type, so callers must put
        // a SyncQueueNumberRecord under that key.
        val record: SyncQueueNumberRecord = intent.getSerializableExtra("ENTITY") as SyncQueueNumberRecord

        // Collects the eating/waiting line for tv_eating_number; both settings blocks below append
        // to it, and whether it is still empty decides if a separator is needed.
        val stringBuilder = StringBuilder()
        findViewById<TextView>(R.id.tv_shop).text = AppSettings.getShopName()
        findViewById<TextView>(R.id.tv_table_number).text = record.queueNumberPrefix + record.queueNumber
        findViewById<TextView>(R.id.tv_customer_tel).text = "顾客电话：" + record.tel
        findViewById<TextView>(R.id.tv_pick_time).text = record.dateTime
        findViewById<TextView>(R.id.tv_tel).text = "商家电话：" + AppSettings.getShopTel()

        if (AppSettings.isShowPickTime()) {
            findViewById<TextView>(R.id.tv_pick_time).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_pick_time).visibility = View.GONE
        }

        if (AppSettings.isShowEatingNumber()) {
            // Only business types 1 and 4 write anything here; for any other type this block adds
            // no text.
            if (ConfigLoader.businessType == 1) {
                stringBuilder.append("就餐人数：")
                stringBuilder.append(record.currentPeopleNumber.toInt())
                stringBuilder.append("人")
            } else if (ConfigLoader.businessType == 4) {
                // Example: with waitingCount 3 this line reads "排队人数：4人".
                stringBuilder.append("排队人数：")
                stringBuilder.append(record.waitingCount.toInt() + 1)    //当前排队号自己也应该计算在内
                stringBuilder.append("人")
            }
        }
        if (AppSettings.isShowWaitingNumber()) {
            // Example for type 1 with 2 diners and 3 waiting: "就餐人数：2人，还需等待3桌客人"; without the
            // eating part the comma is left out.
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append("，")
            }
            stringBuilder.append("还需等待")
            stringBuilder.append(record.waitingCount.toInt())

            // For business types other than 1 and 4 no unit word is added, giving "还需等待N客人".
            if (ConfigLoader.businessType == 1) {
                stringBuilder.append("桌")
            }
            if (ConfigLoader.businessType == 4) {
                stringBuilder.append("个")
            }
            stringBuilder.append("客人")
        }
        // If only the eating flag is on and the business type is neither 1 nor 4, the builder
        // stays empty and the view is shown with empty text rather than hidden.
        if (!AppSettings.isShowEatingNumber() && !AppSettings.isShowWaitingNumber()) {
            findViewById<TextView>(R.id.tv_eating_number).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_eating_number).text = stringBuilder.toString()
        }


        if (!TextUtils.isEmpty(record.webOrderNo)) {
            // The returned order is used directly below, so this branch relies on the order being
            // stored locally under the record's webOrderNo.
            val webOrder = OrderDao.getInstance().queryOrderAndItems(record.webOrderNo)
            findViewById<TextView>(R.id.tv_total_amount).visibility = View.VISIBLE  //合计金额
            findViewById<TextView>(R.id.tv_pay_amount).visibility = View.VISIBLE //应付金额
            findViewById<TextView>(R.id.tv_pay_status).visibility = View.VISIBLE //支付状态
            val totalAmount = webOrder.totalAmount
            findViewById<TextView>(R.id.tv_total_amount).text = "合计金额：" + DecimalUtil.formatAmount(totalAmount) + "元"
            // Payable amount is filled from the same totalAmount as the total, so both lines
            // always show the same figure.
            findViewById<TextView>(R.id.tv_pay_amount).text = "应付金额：" + DecimalUtil.formatAmount(totalAmount) + "元"
            // payType 1 shows as unpaid; null or any other value shows as paid.
            if (webOrder.payType != null && webOrder.payType == 1) {
                findViewById<TextView>(R.id.tv_pay_status).text = getString(R.string.pay_status, "未支付")
            } else {
                findViewById<TextView>(R.id.tv_pay_status).text = getString(R.string.pay_status, "已支付")
            }
        } else {
            findViewById<TextView>(R.id.tv_total_amount).visibility = View.GONE  //合计金额
            findViewById<TextView>(R.id.tv_pay_amount).visibility = View.GONE //应付金额
            findViewById<TextView>(R.id.tv_pay_status).visibility = View.GONE //支付状态
        }
        if (ConfigLoader.businessType == 1) {
            findViewById<TextView>(R.id.tv_welcome).text = getString(R.string.print_welcome)
            // INVISIBLE hides the project line but keeps its space in the layout.
            findViewById<TextView>(R.id.tv_project).visibility = View.INVISIBLE //排队项目
        }
        if (ConfigLoader.businessType == 4) {
            findViewById<TextView>(R.id.tv_welcome).text = getString(R.string.print_welcome_baby)
            findViewById<TextView>(R.id.tv_project).visibility = View.VISIBLE

            // For web orders the product names of the record's order items are joined with
            // newlines and no trailing newline, e.g. items A and B give "排队项目：A\nB"; otherwise the
            // record's projectName is shown.
            if (!TextUtils.isEmpty(record.webOrderNo)) {
                val projectBuilder = StringBuilder()
                for (index in record.orderItems.indices) {
                    projectBuilder.append(record.orderItems[index].productName)
                    if (index < record.orderItems.size - 1) {
                        projectBuilder.append("\n")
                    }
                }
                findViewById<TextView>(R.id.tv_project).text = "排队项目：" + projectBuilder.toString()
            } else {
                findViewById<TextView>(R.id.tv_project).text = "排队项目：" + record.projectName
            }
        }

        // The remark line is hidden when the shop remark is empty, otherwise it shows the remark
        // text.
        if (TextUtils.isEmpty(AppSettings.getShopRemark())) {
            findViewById<TextView>(R.id.tv_remark).visibility = View.GONE //商家备注
        } else {
            findViewById<TextView>(R.id.tv_remark).text = AppSettings.getShopRemark()
        }

        findViewById<Button>(R.id.btn_know).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_print).setOnClickListener {
            // Repeated quick taps are dropped so a single tap sends a single print job.
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            // The print job wraps the record passed in through the intent.
            val queueNumberReceipt = QueueNumberReceipt(record)  //初始化票据构造函数
            AppConfig.printManager.print(queueNumberReceipt) //选择打印机，进行打印
        }

    }


}
