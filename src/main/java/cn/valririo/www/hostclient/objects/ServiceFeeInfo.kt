/*
 * Carries the state, amounts, uid, name and type of one service fee as a serializable value. Every
 * parameter is defaulted, so with @JvmOverloads Java callers also get a no-argument constructor.
 * serviceFeeState, serviceFee and serviceFeeName are mutable and still take part in equals and
 * hashCode, so an instance held in a hash collection must not have them changed. oriServiceFee
 * stays fixed and serviceFee can be reassigned.
 */
package cn.valririo.www.hostclient.objects

import java.io.Serializable
import java.math.BigDecimal

/**
 *  @Description: 服务费信息
 */
class ServiceFeeInfo
/**
 * Defaults start at BigDecimal.ZERO, whose scale is 0, so a fee later set to 0.00 no longer equals
 * a default-built instance.
 */
@JvmOverloads constructor(
    //服务费状态
    var serviceFeeState: Int = 0,
    //原服务费
    val oriServiceFee: BigDecimal = BigDecimal.ZERO,
    //服务费
    var serviceFee: BigDecimal = BigDecimal.ZERO,
    //服务费uid
    val serviceFeeUid: Long = 0,
    //服务费名称
    var serviceFeeName: String? = null,
    //服务费类型
    val serviceFeeType: Int = 0
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServiceFeeInfo) return false
        if (serviceFeeState != other.serviceFeeState) return false
        // Amounts compare by scale as well as value, for example 5.0 differs from 5.00.
        if (oriServiceFee != other.oriServiceFee) return false
        if (serviceFee != other.serviceFee) return false
        if (serviceFeeUid != other.serviceFeeUid) return false
        if (serviceFeeName != other.serviceFeeName) return false
        if (serviceFeeType != other.serviceFeeType) return false
        return true
    }

    // The Int fields serviceFeeState and serviceFeeType enter the hash directly, and a null name
    // adds 0.
    override fun hashCode(): Int {
        var result = serviceFeeState
        result = 31 * result + oriServiceFee.hashCode()
        result = 31 * result + serviceFee.hashCode()
        result = 31 * result + serviceFeeUid.hashCode()
        result = 31 * result + (serviceFeeName?.hashCode() ?: 0)
        result = 31 * result + serviceFeeType
        return result
    }

    override fun toString(): String {
        return "ServiceFeeInfo(ServiceFeeState=$serviceFeeState, OriServiceFee=$oriServiceFee, ServiceFee=$serviceFee, ServiceFeeUid=$serviceFeeUid, ServiceFeeName=$serviceFeeName, ServiceFeeType=$serviceFeeType)"
    }

    companion object {
        /**
         * Must stay unchanged for previously serialized ServiceFeeInfo instances to deserialize.
         */
        private const val serialVersionUID = 1014275137297422460L
    }
}
