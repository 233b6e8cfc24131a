/*
 * Read-only serializable sale line: product, barcode, category, unit, price, quantity, remark,
 * times, batch, sort order and a dish status. Price and quantity are BigDecimal, and no setter
 * exists.
 */
package cn.valririo.www.hostclient.objects;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.math.BigDecimal;

public class SaleItem implements Serializable {
    private static final long serialVersionUID = 7594466563771387800L;
    private long productUid;
    private String productName;
    private String barcode;
    private long categoryUid;
    private String unit;
    private BigDecimal unitPrice;
    private BigDecimal quantity;
    private String remark;
    private long saleTime;
    private long createTime;
    private long batchNo;
    private int sortOrder;
    /**
     * A boxed Integer, so it can hold null, while sortOrder, an int, defaults to 0; unboxing a
     * null dishStatus throws NullPointerException.
     */
    private Integer dishStatus;


    public long getBatchNo() {
        return batchNo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Defers to Object.equals, so two items with equal fields are still unequal unless they are
     * the same instance; the inherited hashCode stays consistent with this.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        return super.equals(obj);
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public String getProductName() {
        return productName;
    }

    public Integer getDishStatus() {
        return dishStatus;
    }

    public long getSaleTime() {
        return saleTime;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getRemark() {
        return remark;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
