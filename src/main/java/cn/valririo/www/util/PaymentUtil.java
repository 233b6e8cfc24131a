package cn.valririo.www.util;

import cn.valririo.www.vo.SdkTicketPayment;

/**
 * A ticket payment's pay method name.
 */
public class PaymentUtil {

    public static String getPayMethodName(SdkTicketPayment payment) {
        return payment == null || payment.getPayMethod() == null ? "" : payment.getPayMethod();
    }
}
