/*
 * Holds one change to a pending order as a Serializable bean: the order uid, the change time as
 * text, a type code, the cashier who made it, a remark, and the item collections the change
 * carries. It has no logic. Fields are filled through setters and read back through the few
 * getters. Default Java serialization carries every field, since none is transient.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * A change record of a pending order: items added, returned or cancelled.
 */
public class OperateDtoRecord implements Serializable {
    /**
     * Fixed at 1, so stored copies stay readable while the field layout stays compatible; changing
     * fields incompatibly without changing this breaks reading them back.
     */
    private static final long serialVersionUID = 1L;

    private long hangOrderUid;
    /**
     * Kept as text, so its format is whatever the caller writes; nothing here parses or checks it.
     */
    private String updateDateTime;
    // 0 add items, 1 return items, 2 cancel items
    private int type;
    private long updateCashierUid;
    private String operateRemark;
    private List<HangOrderItemRecord> addItems;
    /**
     * Per-item return amounts, each pairing a pending item uid with a BigDecimal quantity.
     */
    private List<ReturnBackItemQuantityItem> items;
    /**
     * A Set, so a cancelled item uid is held at most once, however often the caller adds it.
     */
    private Set<Long> cancelItemUidSet;

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateCashierUid(long updateCashierUid) {
        this.updateCashierUid = updateCashierUid;
    }

    public void setOperateRemark(String operateRemark) {
        this.operateRemark = operateRemark;
    }

    public void setAddItems(List<HangOrderItemRecord> addItems) {
        this.addItems = addItems;
    }

    public List<ReturnBackItemQuantityItem> getItems() {
        return items;
    }

    public void setItems(List<ReturnBackItemQuantityItem> items) {
        this.items = items;
    }

    public void setCancelItemUidSet(Set<Long> cancelItemUidSet) {
        this.cancelItemUidSet = cancelItemUidSet;
    }

}
