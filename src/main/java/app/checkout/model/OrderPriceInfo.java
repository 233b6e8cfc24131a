package app.checkout.model;

import java.math.BigDecimal;

/**
 * 价格信息：编号、数量、原价与最终价。
 */
public class OrderPriceInfo {
    /**
     * orderId can be set but not read here. quantity is boxed and null until set.
     */
    private long orderId;
    private Integer quantity;
    private BigDecimal originalPrice;
    private BigDecimal finalPrice;

    public BigDecimal getFinalPrice() {
        return finalPrice;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setFinalPrice(BigDecimal finalPrice) {
        this.finalPrice = finalPrice;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }
}
