/*
 * Describes one product attached to a service project as a sync entity with plain getters and
 * setters, plus deepCopy for an editable duplicate. Editing the copy through setters leaves the
 * original unchanged, because each field is either primitive or an immutable String or BigDecimal.
 */
package cn.valririo.www.queue;

import cn.garravan.valririo.sync.entity.Entity;
import java.math.BigDecimal;

/**
 * A product linked to a service project (queue type setting), with the minutes of service it
 * stands for.
 */
public class SyncQueueNumberTypeSettingRelateProduct extends Entity {

    private long uid;
    private int userId;
    private long queueNumberTypeSettingUid;
    private long productUid;
    private long categoryUid;
    private String productName;
    /**
     * Null until set; no default price is filled in.
     */
    private BigDecimal sellPrice;
    /**
     * An int, so this is 0 when unset.
     */
    private int projectTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getQueueNumberTypeSettingUid() {
        return queueNumberTypeSettingUid;
    }

    public void setQueueNumberTypeSettingUid(long queueNumberTypeSettingUid) {
        this.queueNumberTypeSettingUid = queueNumberTypeSettingUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getProjectTime() {
        return projectTime;
    }

    public void setProjectTime(int projectTime) {
        this.projectTime = projectTime;
    }

    /** A copy to edit without changing this one. */
    public SyncQueueNumberTypeSettingRelateProduct deepCopy() {
        // Copies each field declared in this class one by one. Any field added to the class must
        // also be added here, or the copy will hold that field's default. Sharing sellPrice and
        // productName between copy and original is harmless, because BigDecimal and String cannot
        // be changed in place.
        SyncQueueNumberTypeSettingRelateProduct copy = new SyncQueueNumberTypeSettingRelateProduct();
        copy.uid = uid;
        copy.userId = userId;
        copy.queueNumberTypeSettingUid = queueNumberTypeSettingUid;
        copy.productUid = productUid;
        copy.categoryUid = categoryUid;
        copy.productName = productName;
        copy.sellPrice = sellPrice;
        copy.projectTime = projectTime;
        return copy;
    }
}
