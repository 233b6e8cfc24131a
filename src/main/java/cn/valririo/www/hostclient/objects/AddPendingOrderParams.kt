/*
 * Holds the inputs for adding a pending order as one serializable value whose properties are all
 * read-only after construction. Only the two uids are required; every other flag and reference has
 * a default, and @JvmOverloads exposes those defaults to Java callers as a set of shorter
 * constructors. equals, hashCode and toString each cover the same twelve properties, so two
 * parameter sets compare equal only when every field matches.
 */
package cn.valririo.www.hostclient.objects

import java.io.Serializable

/**
 *  @Description: 添加待处理订单请求信息
 */
class AddPendingOrderParams
/**
 * Java overloads drop defaulted parameters only from the right, so a Java caller who wants
 * printTableReceipt = false must pass every earlier argument as well. Reordering these parameters
 * changes the signatures those overloads expose.
 */
@JvmOverloads constructor(
    val pendingOrderUid: Long,
    val newTableStatusUid: Long,
    val pendingOrderSourceType: OrderSourceType = OrderSourceType.Normal,
    //来源Uid
    val sourceUid: Long = 0L,
    //来源单号
    val sourceNumber: String? = null,
    //是否为修改订单操作
    val isModify: Boolean = false,
    //是否自助下单
    val isSelfOrder: Boolean = false,
    //是否自助下单自动处理
    val isSelfOrderAuto: Boolean = false,
    //是否打印后厨单
    val printKitchenReceipt: Boolean = true,
    //临时餐台状态Uid
    val temporaryTableStatusUid: Long = 0,
    //是否重算服务费
    val calculateServiceFee: Boolean = true,
    //是否打印餐台单
    val printTableReceipt: Boolean = true
) : Serializable {
    // Any property added to the constructor must also be compared here and mixed into hashCode, or
    // equal objects could hash differently.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddPendingOrderParams) return false
        if (pendingOrderUid != other.pendingOrderUid) return false
        if (newTableStatusUid != other.newTableStatusUid) return false
        if (pendingOrderSourceType != other.pendingOrderSourceType) return false
        if (sourceUid != other.sourceUid) return false
        if (sourceNumber != other.sourceNumber) return false
        if (isModify != other.isModify) return false
        if (isSelfOrder != other.isSelfOrder) return false
        if (isSelfOrderAuto != other.isSelfOrderAuto) return false
        if (printKitchenReceipt != other.printKitchenReceipt) return false
        if (temporaryTableStatusUid != other.temporaryTableStatusUid) return false
        if (calculateServiceFee != other.calculateServiceFee) return false
        if (printTableReceipt != other.printTableReceipt) return false
        return true
    }

    override fun hashCode(): Int {
        var result = pendingOrderUid.hashCode()
        result = 31 * result + newTableStatusUid.hashCode()
        result = 31 * result + pendingOrderSourceType.hashCode()
        result = 31 * result + sourceUid.hashCode()
        // A null sourceNumber adds 0, the same as a string whose hash is 0.
        result = 31 * result + (sourceNumber?.hashCode() ?: 0)
        // Booleans add 1 for true and 0 for false, so flipping one flag changes the result by a
        // multiple of a power of 31.
        result = 31 * result + (if (isModify) 1 else 0)
        result = 31 * result + (if (isSelfOrder) 1 else 0)
        result = 31 * result + (if (isSelfOrderAuto) 1 else 0)
        result = 31 * result + (if (printKitchenReceipt) 1 else 0)
        result = 31 * result + temporaryTableStatusUid.hashCode()
        result = 31 * result + (if (calculateServiceFee) 1 else 0)
        result = 31 * result + (if (printTableReceipt) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AddPendingOrderParams(pendingOrderUid=$pendingOrderUid, newTableStatusUid=$newTableStatusUid, pendingOrderSourceType=$pendingOrderSourceType, sourceUid=$sourceUid, sourceNumber=$sourceNumber, isModify=$isModify, isSelfOrder=$isSelfOrder, isSelfOrderAuto=$isSelfOrderAuto, printKitchenReceipt=$printKitchenReceipt, temporaryTableStatusUid=$temporaryTableStatusUid, calculateServiceFee=$calculateServiceFee, printTableReceipt=$printTableReceipt)"
    }

    companion object {
        /**
         * A stream written with a different serialVersionUID fails to deserialize with
         * InvalidClassException, so this value must stay fixed while stored or transmitted
         * instances exist.
         */
        private const val serialVersionUID = -8773210019827870291L
    }
}
