/*
 * Builds the customer receipt for a queue pick-up number, plus an optional image decoded from the
 * result's sunCode. toPrintStrings first sets the paper width and a TextLayout. It then lists the
 * store name, the boxed and centred number, diners and table type, queue time, and the tables
 * ahead with an optional expected wait. It adds a bitmap marker line only when the image decodes.
 * getRamBitmap returns the bitmap held in cachedBitmap, decoding it lazily if toPrintStrings has
 * not already done so.
 */
package cn.valririo.www.hardware.printer.oject

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import app.config.RamStatic
import app.operatelog.AppSettings
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.vo.FoodPickNumberResult
import printer.PrinterCodes
import printer.PrinterDevice
import printer.TextLayout

class FoodPickNumberReceipt(private val foodPickNumberResult: FoodPickNumberResult) : BasePrintJob() {

    private var cachedBitmap: Bitmap? = null

    /**
     * Returns null when sunCode is null, is empty after stripping, is not valid Base64 or is not a
     * decodable image; decoding exceptions are swallowed so the receipt still prints without the
     * image.
     */
    private fun decodeSunCodeBitmap(): Bitmap? {
        val sunCode = foodPickNumberResult.sunCode ?: return null
        val base64 = stripDataUriPrefix(sunCode)
        if (base64.isEmpty()) return null
        return try {
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Accepts either bare Base64 or a data URI, so "data:image/png;base64,XYZ" becomes "XYZ"; a
     * data URI with no base64 marker comes back trimmed but otherwise unchanged.
     */
    private fun stripDataUriPrefix(sunCode: String): String {
        val trimmed = sunCode.trim()
        if (trimmed.startsWith("data:image", ignoreCase = true)) {
            val comma = trimmed.indexOf("base64,", ignoreCase = true)
            return if (comma >= 0) trimmed.substring(comma + "base64,".length) else trimmed
        }
        return trimmed
    }

    override fun getRamBitmap(): Bitmap? {
        if (cachedBitmap == null) {
            cachedBitmap = decodeSunCodeBitmap()
        }
        return cachedBitmap
    }

    override fun toPrintStrings(printer: PrinterDevice?): List<String> {
        // A null printer throws NullPointerException here, before any layout is done.
        printer!!
        printer.setPaperWidth(PrinterCodes.getPaperWidth())
        printUtil = TextLayout(printer)

        val array = ArrayList<String>()
        array.addAll(printUtil.centerBoxed(RamStatic.user.company))
        array.add(printUtil.dashLine())
        array.add(printer.newLine)
        array.addAll(printUtil.centerBoxed(foodPickNumberResult.number))
        array.add(printer.newLine)
        array.add("用餐人数:" + foodPickNumberResult.dinersNumber + " 人" + ",桌型：" + foodPickNumberResult.queueName + printer.newLine)
        array.add("取号时间:" + foodPickNumberResult.queuingTime + printer.newLine)
        if (AppSettings.isFoodQueuePrintWaitTime()) {
            // The estimate counts the customer's own table too: waitingTime 10 with
            // previousQuantity 2 gives 10 × 3 = 30 minutes.
            val expectWaitingTime: Int = foodPickNumberResult.waitingTime * (foodPickNumberResult.previousQuantity + 1)
            array.add("还需等待" + foodPickNumberResult.previousQuantity + "桌," + "预计等待时间:" + expectWaitingTime + " " + getResourceString(R.string.minute) + printer.newLine)
        } else {
            array.add("还需等待" + foodPickNumberResult.previousQuantity + "桌" + printer.newLine)
        }

        array.add(printUtil.dashLine())
        // Decodes again on every call, replacing any bitmap that getRamBitmap cached earlier.
        cachedBitmap = decodeSunCodeBitmap()
        // The marker is added only when decoding succeeded, so it never appears without a bitmap
        // for getRamBitmap to return.
        if (cachedBitmap != null) {
            array.add("###RAM_BITMAP###")
        }
        array.add(printUtil.dashLine())
        array.add("欢迎光临本店用餐，祝您用餐愉快！" + printer.newLine)
        return array
    }
}
