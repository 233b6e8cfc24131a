/*
 * Records, for one product batch in a stock count, the stock on record, the counted stock, the
 * unit of the count and an adjustment type.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * The counted stock of one product batch in a stock-taking plan.
 */
public class SyncStockTakingPlanProductBatchStockItem extends Entity {

    private String productBatchNo;
    /**
     * Both quantities are BigDecimal, so fractional stock such as 2.5 is kept exactly; either can
     * be null.
     */
    private BigDecimal oldStock;
    private BigDecimal takingStock;
    /**
     * Boxed Long and Integer, so "not given" reads as null, not 0.
     */
    private Long takingStockUnitUid;
    private Integer adjustType;

    public String getProductBatchNo() {
        return productBatchNo;
    }

    public void setProductBatchNo(String productBatchNo) {
        this.productBatchNo = productBatchNo;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public Integer getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(Integer adjustType) {
        this.adjustType = adjustType;
    }
}
