/*
 * Formats the receipt printed when coupons are bought. toPrintStrings stores the device and a
 * TextLayout in inherited fields before building anything, because headerLines and couponLines
 * read printer and printUtil. It then joins the configured shop header, a cashier and time block,
 * and the coupon list with its totals. coupons, cashier and payType are lateinit and must be
 * assigned before printing. The number of copies comes from ConfigLoader.couponPrintTimes.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.android_phone_queue.foodSunmi.R
import app.config.AppConfig
import app.config.ConfigLoader
import app.config.CurrencyConfig
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkPromotionCoupon
import printer.PrinterDevice
import printer.TextLayout
import java.math.BigDecimal

class CouponPrinter : BasePrintJob() {

    lateinit var coupons:  List<SdkPromotionCoupon>
    lateinit var cashier: SdkCashier
    lateinit var payType: String

    override fun getPrintTimes(): Int {
        return ConfigLoader.couponPrintTimes
    }

    private fun headerLines(): ArrayList<String> {
        val list = ArrayList<String>()
        list.addAll(printUtil.centerWithDashes(getResourceString(R.string.buy_coupon)))
        // Cashier is shown as name and job number joined by a dash.
        val cashierStr = cashier.name + "-" + cashier.jobNumber
        list.add(getResourceString(R.string.cashier_str) + cashierStr + printer.newLine)
        list.add(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTime() + printer.newLine)
        list.add(printUtil.dashLine())
        return list
    }

    private fun couponLines(printer: PrinterDevice?): ArrayList<String> {

        val list = ArrayList<String>()
        list.add(getResourceString(R.string.coupon_for_this_purchase))
        // Uses a plain "\n" when no device is given.
        list.add(printer?.newLine ?: "\n")
        // The total starts at zero and adds each coupon's sellingPrice while one line per coupon
        // is emitted. For example, coupons priced 10 and 5.5 give a count of 2 and an amount of
        // 15.5, as rendered by DecimalUtil.format.
        var totalValue = BigDecimal.ZERO
        for (i in coupons.indices) {
            val tempCoupon: SdkPromotionCoupon = coupons[i]
            totalValue = totalValue.add(tempCoupon.sellingPrice)
            val tempStr = ("No. " + tempCoupon.promotionCouponCode + "(" + getResourceString(R.string.face_value)
                    + DecimalUtil.format(tempCoupon.sellingPrice) + ")")
            list.add(tempStr)
            list.add(printer?.newLine ?: "\n")
        }
        list.add(printUtil.dashLine())
        list.add(getResourceString(R.string.total_cnt) + ": " + coupons.size + printer?.newLine)
        val amountText = getResourceString(R.string.amount) + ": " + CurrencyConfig.symbol + DecimalUtil.format(totalValue)
        val payTypeText = getResourceString(R.string.pin_print_pay_type) + ": " + payType
        // Amount and pay type are laid out side by side by formatTwoColumns, whose lines are all
        // appended.
        list.addAll(printUtil.formatTwoColumns(amountText, payTypeText))
        return list
    }

    override fun toPrintStrings(printer: PrinterDevice?): MutableList<String> {
        this.printer = printer
        this.printUtil = TextLayout(printer)
        val list = ArrayList<String>()
        list.addAll(AppConfig.header.buildHeaderLines(this.printUtil))
        list.addAll(headerLines())
        list.addAll(couponLines(printer))
        return list
    }
}
