/*
 * Holds one line of a stock request: the product's uid and name, the unit it is counted in, two
 * prices and the quantity. Money and amounts are kept as BigDecimal, so no binary rounding creeps
 * in.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product of a stock request.
 */
public class SdkProductRequestItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private String productName;
    /**
     * Boxed Long, unlike productUid, so an item with no unit reads null here while a missing
     * product uid reads 0.
     */
    private Long productUnitUid;
    private String productUnitName;
    private BigDecimal productBuyPrice;
    private BigDecimal productUnitPrice;
    /**
     * Quantity is a BigDecimal and may be null, so callers must check it before doing arithmetic.
     */
    private BigDecimal quantity;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    /**
     * The unit price has only a getter in this class, so it stays null unless filled without the
     * setters.
     */
    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

}
