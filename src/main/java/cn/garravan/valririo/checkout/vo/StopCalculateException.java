package cn.garravan.valririo.checkout.vo;

/**
 * 中止本次优惠计算
 */
public class StopCalculateException extends RuntimeException {
}
