/*
 * Holds one numbered cycle of a product reminder: how many days the cycle lasts, whether SMS and
 * WeChat notices go out, and their texts. The fields are filled and read through plain getters and
 * setters, with no checks or derived values. The two Date fields are stored and returned as the
 * same mutable objects that callers pass in.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

/**
 * A time-based cycle of a next-consumption reminder.
 */
public class SyncProductReminderCycle extends Entity {

    /**
     * Boxed Integer, unlike the primitive fields, so it reads as null until set, where an int
     * would read as 0.
     */
    private Integer id;
    /**
     * Links the cycle to its reminder setup: an int user id here and a long uid in the next field,
     * both kept as given.
     */
    private int productReminderUserId;
    private long productReminderUid;
    /**
     * Position of this cycle in the reminder's sequence, and its length in days; neither field is
     * range-checked, so 0 or a negative value is stored as is.
     */
    private int cycleNo;
    private int cycleDays;
    /**
     * SMS switch kept as an int, not a boolean, next to the text it sends; the WeChat pair below
     * follows the same pattern.
     */
    private int smsNotice;
    private String smsContent;
    private int wxNotice;
    private String wxContent;
    /**
     * java.util.Date is mutable, and the getter and setter hand over the same object, so a caller
     * that changes a returned Date changes this record too.
     */
    private Date createDatetime;
    private Date sysUpdateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getProductReminderUserId() {
        return productReminderUserId;
    }

    public void setProductReminderUserId(int productReminderUserId) {
        this.productReminderUserId = productReminderUserId;
    }

    public long getProductReminderUid() {
        return productReminderUid;
    }

    public void setProductReminderUid(long productReminderUid) {
        this.productReminderUid = productReminderUid;
    }

    public int getCycleNo() {
        return cycleNo;
    }

    public void setCycleNo(int cycleNo) {
        this.cycleNo = cycleNo;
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

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Date getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(Date sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
