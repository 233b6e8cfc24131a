/*
 * Pairs an order snapshot with a reason category and a text describing the reason. The
 * two-argument constructor takes the text from the category, while the three-argument one lets the
 * caller supply its own text.
 */
package cn.garravan.valririo.checkout.vo;

import app.checkout.model.OrderSnapshot;

public class PromotionReason {
    private OrderSnapshot configuration; // 营销配置
    private PromotionReasonType type; // 原因类别
    private String reason; // 原因描述

    /**
     * Reads the default text from type, so type must not be null here; the other constructor
     * stores the given text without consulting type.
     */
    public PromotionReason(OrderSnapshot configuration, PromotionReasonType type) {
        this.configuration = configuration;
        this.type = type;
        this.reason = type.getReason();
    }

    public PromotionReason(OrderSnapshot configuration, PromotionReasonType type, String reason) {
        this.configuration = configuration;
        this.type = type;
        this.reason = reason;
    }

    /**
     * 获取 营销配置
     */
    public OrderSnapshot getConfiguration() {
        return configuration;
    }

    /**
     * 获取 原因描述
     */
    public String getReason() {
        return reason;
    }

    /**
     * 获取 原因类别
     */
    public PromotionReasonType getType() {
        return type;
    }

    public void setConfiguration(OrderSnapshot configuration) {
        this.configuration = configuration;
    }

    /**
     * Replaces the text only; type stays as it was, so the two may no longer agree.
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setType(PromotionReasonType type) {
        this.type = type;
    }
}
