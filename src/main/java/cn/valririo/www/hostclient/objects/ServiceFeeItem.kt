/*
 * Describes one service fee entry: uid, name, amount and fee type, all read-only and non-null. Two
 * entries are equal only when all four match.
 */
package cn.valririo.www.hostclient.objects

import java.math.BigDecimal

/**
 *  @Description: 服务费项信息
 */
class ServiceFeeItem(
    //服务费uid
    val uid: Long,
    //服务费名称
    val name: String,
    //服务费
    val serviceFee: BigDecimal,
    //服务费类型
    val feeType: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServiceFeeItem) return false
        if (uid != other.uid) return false
        if (name != other.name) return false
        // BigDecimal comparison is scale-sensitive: a fee of 3.5 differs from 3.50.
        if (serviceFee != other.serviceFee) return false
        if (feeType != other.feeType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = uid.hashCode()
        // name is non-null, so no null guard is needed.
        result = 31 * result + name.hashCode()
        result = 31 * result + serviceFee.hashCode()
        result = 31 * result + feeType
        return result
    }

    override fun toString(): String {
        return "ServiceFeeItem(uid=$uid, name=$name, serviceFee=$serviceFee, feeType=$feeType)"
    }
}
