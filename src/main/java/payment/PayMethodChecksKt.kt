@file:JvmName("PayMethodChecksKt")

package payment

import app.config.RamStatic
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.vo.SdkCustomerPayMethod

/**
 * Whether a PAX PosLink method is set up. An empty method list yields false without scanning it.
 */
fun isEnabled(): Boolean =
    if (CollectionUtil.isEmpty(RamStatic.customerPayMethods)) {
        false
    } else {
        RamStatic.customerPayMethods.any { it.isPaxPosLink }
    }

/**
 * A payment terminal method: PAX PosLink or Tyro.
 */
fun isTerminalPayMethod(payMethod: SdkCustomerPayMethod): Boolean =
    payMethod.isPaxPosLink || payMethod.isTyro

/**
 * True only when a single method matches both the code and the Tyro flag.
 */
fun hasTyroMethodWithCode(payMethodCode: Int): Boolean =
    if (CollectionUtil.isEmpty(RamStatic.customerPayMethods)) {
        false
    } else {
        RamStatic.customerPayMethods.any { it.code == payMethodCode && it.isTyro }
    }
