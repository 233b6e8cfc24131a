/*
 * Bundles the inputs for a service fee calculation: a total amount, a people count, a check time,
 * a table uid and a ticket group uid. Every property is non-null and read-only, and equals and
 * hashCode use all five.
 */
package cn.valririo.www.hostclient.objects

import java.math.BigDecimal
import java.util.Date

/**
 *  @Description: 服务费内容
 */
class ServiceFeeContent(
    val totalAmount: BigDecimal,
    val peopleCount: Int,
    val checkDateTime: Date,
    val tableUid: Long,
    val ticketGroupUid: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServiceFeeContent) return false
        // BigDecimal.equals checks scale as well as value, so totalAmount 100.0 and 100.00 make
        // otherwise identical contents unequal.
        if (totalAmount != other.totalAmount) return false
        if (peopleCount != other.peopleCount) return false
        // Date equality compares milliseconds, so two check times within the same second but a few
        // milliseconds apart are unequal.
        if (checkDateTime != other.checkDateTime) return false
        if (tableUid != other.tableUid) return false
        if (ticketGroupUid != other.ticketGroupUid) return false
        return true
    }

    /**
     * Every property is non-null, so no null guards are needed when hashing.
     */
    override fun hashCode(): Int {
        var result = totalAmount.hashCode()
        result = 31 * result + peopleCount
        result = 31 * result + checkDateTime.hashCode()
        result = 31 * result + tableUid.hashCode()
        result = 31 * result + ticketGroupUid.hashCode()
        return result
    }

    override fun toString(): String {
        return "ServiceFeeContent(totalAmount=$totalAmount, peopleCount=$peopleCount, checkDateTime=$checkDateTime, tableUid=$tableUid, ticketGroupUid=$ticketGroupUid)"
    }
}
