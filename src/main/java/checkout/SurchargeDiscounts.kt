/*
 * Rewrites a checkout discount list so payment-method surcharges appear as promotion entries.
 * applySurchargeDiscounts reads the session's pay methods and payment discount results from
 * RamStatic and removes the last SURCHARGE_FEE entry. It then either re-adds that entry renamed
 * after the pay method, or adds one new entry per matching surcharge promotion amount.
 * hasSurchargePromotion chooses between the two by looking up each pay method with
 * RamStatic.findPayMethodByCode.
 */
package checkout

import app.config.RamStatic
import cn.garravan.valririo.checkout.vo.ActivityType
import cn.garravan.valririo.checkout.vo.DiscountAnalysis
import cn.garravan.valririo.checkout.vo.Paymethod
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import java.math.BigDecimal

class SurchargeDiscounts {

    companion object SurchargeHelper {
        /**
         * Returns true at the first pay method whose looked-up record has a surcharge promotion
         * rule; an empty list gives false, and a code that findPayMethodByCode does not find
         * throws at the !! assertion.
         */
        fun hasSurchargePromotion(payMethods: List<Paymethod>): Boolean {
            if (CollectionUtil.isNotEmpty<Paymethod>(payMethods)) {
                for (payMethod in payMethods) {
                    val sdkCustomerPayMethod: SdkCustomerPayMethod = RamStatic.findPayMethodByCode(payMethod.getCode())!!
                    if (sdkCustomerPayMethod.getSurchargePromotionRule() != null) {
                        return true
                    }
                }
            }

            return false
        }

        fun applySurchargeDiscounts(discountAnalysisList: MutableList<DiscountAnalysis>) {
            val payMethods = RamStatic.sessionState.sellingData.payMethods
            if (CollectionUtil.isNotNull<Paymethod>(payMethods)) {
                // With more than one pay method, the list is left untouched.
                if (payMethods.size > 1) {
                    return
                }
            }
            if (CollectionUtil.isNotEmpty<DiscountAnalysis>(discountAnalysisList)) {
                var baseDiscountAnalysis: DiscountAnalysis? = null
                var baseIndex = -1
                // The loop keeps overwriting baseIndex, so the last SURCHARGE_FEE entry is the one
                // picked.
                for (i in discountAnalysisList.indices) {
                    if (discountAnalysisList[i].getActivityType() == ActivityType.SURCHARGE_FEE) {
                        baseIndex = i
                    }
                }

                if (baseIndex >= 0 && CollectionUtil.isNotEmpty<Paymethod>(payMethods)) {
                    // The entry is removed only when pay methods exist; otherwise the list keeps
                    // it and the loop below makes no passes.
                    baseDiscountAnalysis = discountAnalysisList.removeAt(baseIndex)
                }

                for (paymethod in payMethods) {
                    // With no payment discount results, or no surcharge promotion on any pay
                    // method, the removed entry is re-added at the end of the list; otherwise it
                    // stays removed and entries built per code replace it.
                    if (RamStatic.sessionState.sellingData.paymentDiscountResult.isEmpty() || !hasSurchargePromotion(payMethods)) {
                        if (baseDiscountAnalysis != null) {
                            val sdkCustomerPayMethod = RamStatic.findPayMethodByCode(paymethod.getCode())!!
                            // The label depends on the sign of the surcharge: a positive surcharge
                            // gives 附加费, while zero, negative or null gives 折扣; a pay method
                            // displayed as Cash with surcharge 2 is renamed Cash附加费.
                            val label: String = if (sdkCustomerPayMethod.getSurcharge() != null) {
                                if (sdkCustomerPayMethod.getSurcharge().signum() > 0) "附加费" else "折扣"
                            } else {
                                "折扣"
                            }

                            baseDiscountAnalysis.setActivityName(sdkCustomerPayMethod.getDisplayName() + label)
                            baseDiscountAnalysis.setActivityType(ActivityType.PROMOTION_COMBO)
                            discountAnalysisList.add(baseDiscountAnalysis)
                        }
                    } else {
                        // Result keys are parsed to Int to find the pay method; a key with no
                        // match, or one whose pay method has no surcharge promotion rule, adds
                        // nothing.
                        for (code in RamStatic.sessionState.sellingData.paymentDiscountResult.keys) {
                            val sdkCustomerPayMethod = RamStatic.findPayMethodByCode(code.toInt())
                            if (sdkCustomerPayMethod != null && sdkCustomerPayMethod.getSurchargePromotionRule() != null) {
                                if (paymethod.getCode() == sdkCustomerPayMethod.getCode()) {
                                    val discountAmount: BigDecimal? = RamStatic.sessionState.sellingData.paymentDiscountResult.get(code)
                                    // Zero amounts add no entry, so a surcharge promotion that
                                    // comes to nothing leaves no line in the list.
                                    if (discountAmount != null && discountAmount.compareTo(BigDecimal.ZERO) != 0) {  //折扣不能为0
                                        val discountAnalysis = DiscountAnalysis()
                                        discountAnalysis.setActivityName(sdkCustomerPayMethod.getSurchargePromotionRule().getName())
                                        discountAnalysis.setActivityType(ActivityType.PROMOTION_COMBO)
                                        discountAnalysis.setUsedTimes(1)
                                        discountAnalysis.setDiscountAmount(discountAmount)
                                        discountAnalysis.setRuleUid(sdkCustomerPayMethod.getSurchargePromotionRuleUid())
                                        discountAnalysis.setRuleUserId(sdkCustomerPayMethod.getSurchargePromotionRuleUserId())
                                        discountAnalysisList.add(discountAnalysis)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
