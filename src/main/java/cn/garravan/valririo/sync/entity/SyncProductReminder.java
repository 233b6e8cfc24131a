/*
 * Plain bean for one product's repeat-purchase reminder: which product, after how many cycleDays,
 * and whether to send an SMS and a WeChat message with their texts. Each field has a getter and a
 * setter, and id is read as a boxed Integer but written through setId(int).
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

/**
 * A product's next-consumption reminder rule (SMS or WeChat after some days).
 */
public class SyncProductReminder extends Entity {

    /**
     * Boxed, so getId returns null before setId is called; assigning that null to an int throws
     * NullPointerException.
     */
    private Integer id;
    private int userId;
    private long uid;
    private long productUid;
    /**
     * A primitive int with no range check, so 0 or a negative day count is stored as given.
     */
    private int cycleDays;
    /**
     * smsNotice and wxNotice are int flags, each paired with its own content text; the class never
     * checks that a text is present when its flag is on.
     */
    private int smsNotice;
    private String smsContent;
    private int wxNotice;
    private String wxContent;
    private int enable;
    /**
     * Boxed and may be null, unlike enable; unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer doubleCycleWithQuantity;
    /**
     * java.util.Date is mutable and getDatetime returns the stored object, so changing the
     * returned date changes this record.
     */
    private Date datetime;

    public Integer getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public int getSmsNotice() {
        return smsNotice;
    }

    public void setSmsNotice(int smsNotice) {
        this.smsNotice = smsNotice;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public int getWxNotice() {
        return wxNotice;
    }

    public void setWxNotice(int wxNotice) {
        this.wxNotice = wxNotice;
    }

    public String getWxContent() {
        return wxContent;
    }

    public void setWxContent(String wxContent) {
        this.wxContent = wxContent;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public Integer getDoubleCycleWithQuantity() {
        return doubleCycleWithQuantity;
    }

    public void setDoubleCycleWithQuantity(Integer doubleCycleWithQuantity) {
        this.doubleCycleWithQuantity = doubleCycleWithQuantity;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    /**
     * Takes an int, which autoboxes into the Integer field, so this setter can never put id back
     * to null.
     */
    public void setId(int id) {
        this.id = id;
    }
}
