/*
 * Describes a category that groups combo promotion products, with its name, enable flag, display
 * order, client-hiding flag and creation and update times. Values pass through plain accessors
 * with no checks.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

/**
 * A category of combo (promotion) products.
 */
public class SyncPromotionComboCategory extends Entity {

    /**
     * userId is a long here, while several sibling entities hold it as an int, so moving a value
     * between them needs an explicit conversion.
     */
    private long userId;
    private long uid;
    private String name;
    private int enable;
    /**
     * Display order and the hide-from-client flag are plain ints, and neither is checked against
     * any range.
     */
    private int displayOrder;
    private int hideFromClient;
    /**
     * The Date getters and setters share the caller's mutable object instead of copying it, so
     * changing a returned Date also changes this record.
     */
    private Date createdDatetime;
    private Date updatedDatetime;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getHideFromClient() {
        return hideFromClient;
    }

    public void setHideFromClient(int hideFromClient) {
        this.hideFromClient = hideFromClient;
    }

    public Date getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public Date getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(Date updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
