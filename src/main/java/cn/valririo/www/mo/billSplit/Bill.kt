/*
 * Models one share of a split bill and works out how much of it is charged and how much is removed
 * by rounding. Item subtotals are summed, and when the session's discount state holds a discount
 * context, the rounding helper gives the amount to take off that sum. The last bill in the list is
 * treated differently: it takes in the rounding amounts of all the other bills before its own
 * rounding is applied. Both public methods take the full ordered bill list, and an empty list
 * throws on indexing.
 */
package cn.valririo.www.mo.billSplit

import app.config.RamStatic
import app.util2.BasketDiscountHelper
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

class Bill(
    var billType: Int,
    var isPaid: Boolean,
    var billItems: List<BillItem>,
    var sdkCustomerPayMethod: SdkCustomerPayMethod?,
    var sdkTicketPayment: SdkTicketPayment? = null
) : Serializable {

    var tipFee:BigDecimal = BigDecimal.ZERO

    /**
     * Returns the helper's rounding amount for this bill's summed item subtotals, or zero with no
     * discount context; the last bill adds these up for every other bill.
     */
    private fun caculateRoundingAmount(): BigDecimal {
        //按舍入类型
        if (RamStatic.sessionState.discountState.discountResult?.discountContext != null) {
            var totalAmount = BigDecimal.valueOf(0)
            for (billItem in billItems) {
                totalAmount = totalAmount.add(billItem.splitSubtotal)
            }
            return BasketDiscountHelper.roundByRoundingType(RamStatic.sessionState.discountState.discountResult?.discountContext, totalAmount)
        }
        return BigDecimal.ZERO
    }

    fun getAmount(billList: List<Bill>): BigDecimal {
        var totalAmount = BigDecimal.valueOf(0)
        for (billItem in billItems) {
            totalAmount = totalAmount.add(billItem.splitSubtotal)
        }

        // 最后一项
        if (billList[billList.size - 1] == this) {
            val otherBillList = ArrayList<Bill>()
            for (i in billList.indices) {
                if (i != billList.size - 1) {
                    otherBillList.add(billList[i])
                }
            }
            // 按舍入类型
            var totalRoundingAmount = BigDecimal.valueOf(0)
            for (otherBill in otherBillList) {
                totalRoundingAmount = totalRoundingAmount.add(otherBill.caculateRoundingAmount())
            }
            // For example, with items of 10.00 and other bills' rounding of 0.03 and 0.02, the
            // last bill reaches 10.05 before its own rounding is taken off.
            totalAmount = totalAmount.add(totalRoundingAmount)
        }

        // 总额四舍五入，保留5位小数
        totalAmount = totalAmount.setScale(5, RoundingMode.HALF_UP)

        //总额减去舍入金额，不小于0
        if (RamStatic.sessionState.discountState.discountResult?.discountContext != null) {
            totalAmount = totalAmount.subtract(BasketDiscountHelper.roundByRoundingType(RamStatic.sessionState.discountState.discountResult?.discountContext, totalAmount))
            // The total is clamped so a rounding amount larger than it never gives a negative
            // charge.
            if (totalAmount < BigDecimal.ZERO) {
                totalAmount = BigDecimal.ZERO
            }
        }

        // 总额四舍五入，保留2位小数
        return totalAmount.setScale(2, RoundingMode.HALF_UP)
    }

    /**
     * Mirrors the sum in getAmount, so the value returned is the rounding that getAmount
     * subtracts, except that getAmount first scales the sum to five places.
     */
    fun getRoundingAmount(billList: List<Bill>): BigDecimal {

        // 最后一项
        if (billList[billList.size - 1] == this) {

            var totalAmount = BigDecimal.valueOf(0)
            for (billItem in billItems) {
                totalAmount = totalAmount.add(billItem.splitSubtotal)

            }
            val otherBillList = ArrayList<Bill>()
            for (i in billList.indices) {
                if (i != billList.size - 1) {
                    otherBillList.add(billList[i])
                }
            }
            // 按舍入类型
            var totalRoundingAmount = BigDecimal.valueOf(0)
            for (otherBill in otherBillList) {
                totalRoundingAmount = totalRoundingAmount.add(otherBill.caculateRoundingAmount())
            }
            totalAmount = totalAmount.add(totalRoundingAmount)

            var billRoundingAmount = BigDecimal.ZERO

            if (RamStatic.sessionState.discountState.discountResult?.discountContext != null) {
                billRoundingAmount = BasketDiscountHelper.roundByRoundingType(RamStatic.sessionState.discountState.discountResult?.discountContext, totalAmount)
            }

            return billRoundingAmount

        } else {
            return this.caculateRoundingAmount()
        }
    }

}
