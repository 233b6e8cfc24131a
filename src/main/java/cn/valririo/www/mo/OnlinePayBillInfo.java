package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * The bill of an online payment.
 */
public class OnlinePayBillInfo implements Serializable {
}
