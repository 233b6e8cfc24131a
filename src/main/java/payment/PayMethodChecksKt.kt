package payment

import app.config.RamStatic
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.vo.SdkCustomerPayMethod

/**
 * An empty method list yields false without scanning it.
 */
fun hasPaxPosLinkMethod(): Boolean =
    if (CollectionUtil.isEmpty(RamStatic.sdkCustomerPayMethods)) {
        false
    } else {
        RamStatic.sdkCustomerPayMethods.any { it.isPaxPosLink }
    }

fun isPaxPosLinkOrTyro(payMethod: SdkCustomerPayMethod): Boolean =
    payMethod.isPaxPosLink || payMethod.isTyro

/**
 * True only when a single method matches both the code and the Tyro flag.
 */
fun hasTyroMethodWithCode(payMethodCode: Int): Boolean =
    if (CollectionUtil.isEmpty(RamStatic.sdkCustomerPayMethods)) {
        false
    } else {
        RamStatic.sdkCustomerPayMethods.any { it.code == payMethodCode && it.isTyro }
    }
