package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * Extra parameters of an online payment.
 */
public class OnlinePayExtParams implements Serializable {
}
