/*
 * Builds order numbers and manages two counters: snCounter, a per-day sequence kept in this
 * object, and RamStatic.markNo, which cycles between the configured minimum and maximum.
 * checkAndResetSn compares RamStatic.loginTag with today's date string and restarts both counters
 * on first use or on a new day. Every method is synchronized on this object, so counter reads and
 * writes do not interleave.
 */
package checkout

import android.text.TextUtils
import app.config.ConfigLoader
import app.config.RamStatic
import app.hang.ErrorReporter
import app.operatelog.AppSettings
import cn.valririo.www.util.DateUtil
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Random

object OrderSnGenerator {
    private var snCounter:Int = 1

    @Synchronized
    fun checkAndResetSn(): Boolean {
        if (RamStatic.loginTag == null || (DateUtil.getDateStr() != RamStatic.loginTag)) {
            snCounter = 1
            RamStatic.loginTag = DateUtil.getDateStr()
            RamStatic.markNo = AppSettings.getMinMarkNo()
            return true
        }
        return false
    }

    @Synchronized
    fun generateOrderNo(isForceComplete: Boolean, orderSource: String?, webOrderNo: String?): String {
        val format: NumberFormat = DecimalFormat("0000")
        var sequence: String?
        val generatedNo: String = if (isForceComplete) {
            DateUtil.getDateTimeStr() + "9999" //强制完成，流水号位为9999
        } else if (ConfigLoader.useRandomSn) {
            // nextInt(9999) gives 0 to 9998, padded to four digits, so 42 becomes 0042; the random
            // value also replaces snCounter, so incrementSn continues from it.
            snCounter = Random().nextInt(9999)
            DateUtil.getDateTimeStr() + format.format(snCounter.toLong())
        } else {
            // This path reads the counter without advancing it; incrementSn advances it.
            checkAndResetSn()
            sequence = format.format(snCounter.toLong())
            DateUtil.getDateTimeStr() + sequence
        }

        var finalNo = generatedNo
        if(orderSource?.contains("ZIYING_WHOLESALE") == true && !TextUtils.isEmpty(webOrderNo))
            finalNo = webOrderNo.toString()
        RamStatic.sessionState.orderNo = finalNo
        return finalNo
    }

    @Synchronized
    fun nextSn() {
        if (ConfigLoader.disableMarkNo) return
        
        // Wraps at the top: with minimum 1 and maximum 999, 999 becomes 1000 and is reset to 1.
        RamStatic.markNo++
        if (RamStatic.markNo > AppSettings.getMaxMarkNo()) {
            RamStatic.markNo = AppSettings.getMinMarkNo()
        }
    }

    @Synchronized
    fun resetSn() {
        snCounter = 1
        // Unlike checkAndResetSn, this leaves RamStatic.markNo unchanged.
        RamStatic.loginTag = DateUtil.getDateStr()
    }

    @Synchronized
    fun incrementSn() {
        if (!checkAndResetSn()) {
            snCounter++
        }

        ErrorReporter.getInstance().log("updateSn = $snCounter")
    }
}
