package cn.garravan.valririo.checkout.vo;

/**
 * 一次促销匹配结果的基类
 */
public class PromotionMatch {
}
