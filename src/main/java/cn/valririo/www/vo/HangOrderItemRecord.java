/*
 * Records one item of a pending order for the change log. It is built from a Product line plus a
 * sort number and a creation time. The constructor copies values out of the Product and keeps no
 * reference to it. hangOrderUid is not taken from the Product and must be set with
 * setHangOrderUid, and setUpdateDateTime moves the update time later.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.Product;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An item added to a pending order, as recorded in the change log.
 */
public class HangOrderItemRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private long hangOrderUid;
    /**
     * This uid is a Long, unlike the other uids, so it can be null where a primitive long could
     * not. Unboxing a null here would throw.
     */
    private Long hangItemUid;
    private long productUid;
    private String productName;
    private BigDecimal quantity;
    private BigDecimal amount;
    private String remarks;
    private int sortNo;
    private String createDateTime;
    private String updateDateTime;

    public HangOrderItemRecord() {
    }

    /**
     * Dereferences hangItem and hangItem.getSdkProduct(), so a null for either throws
     * NullPointerException. The update time starts equal to the creation time. hangOrderUid stays
     * 0 until setHangOrderUid is called.
     */
    public HangOrderItemRecord(Product hangItem, int sortNo, String createDateTime) {
        this.hangItemUid = hangItem.getHangItemUid();
        this.productUid = hangItem.getSdkProduct().getUid();
        this.productName = hangItem.getSdkProduct().getName();
        this.quantity = hangItem.getQty();
        this.amount = hangItem.getAmount();
        this.remarks = hangItem.getRemarks();
        this.sortNo = sortNo;
        this.createDateTime = createDateTime;
        this.updateDateTime = createDateTime;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

}
