package app.checkout.model;

import java.math.BigDecimal;

/**
 * Wrapper and object fields start null, so callers must check skuNo, stockCount, lot and both
 * prices. lineNo can be set but is never read in this class.
 */
public class CartItem2 extends OrderSnapshot {
    private long lineNo;
    private BigDecimal costPrice;
    private BigDecimal salePrice;
    private Long skuNo;
    private Integer stockCount;
    private ProductScope lot;

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    /**
     * Returns the stored reference, not a copy.
     */
    public ProductScope getLot() {
        return lot;
    }

    public Long getSkuNo() {
        return skuNo;
    }

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public Integer getStockCount() {
        return stockCount;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public void setLot(ProductScope lot) {
        this.lot = lot;
    }

    public void setSkuNo(Long skuNo) {
        this.skuNo = skuNo;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public void setStockCount(Integer stockCount) {
        this.stockCount = stockCount;
    }

    public void setLineNo(long lineNo) {
        this.lineNo = lineNo;
    }

    public SaleRecord getSaleRecord() {
        return getLoyalty();
    }

    public boolean hasCoupon() {
        return getCoupon().getOrderRef() > 0L;
    }

    public boolean hasCashCoupon() {
        return hasLoyaltyPoints();
    }

    /**
     * A cash back bound to a coupon or cash coupon is limited by the coupons held.
     */
    public boolean isCouponLimited() {
        return hasCoupon() || hasCashCoupon();
    }
}
