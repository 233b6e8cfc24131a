/*
 * Holds the main calling rule of the queue, synchronised as an Entity, as plain fields with
 * getters and setters and no logic. The on/off options are int fields rather than booleans, so
 * their meaning depends on the codes callers use. The two datetimes are kept as unparsed strings.
 */
package cn.valririo.www.queue;

import cn.garravan.valririo.sync.entity.Entity;

/**
 * @Description 叫号主规则
 */
public class SyncQueueTableRule extends Entity {

    /**
     * Fixed so that Java-serialized instances stay readable after compatible field changes;
     * changing it makes older serialized data fail to load.
     */
    private static final long serialVersionUID = -2520422966035298859L;

    public int getAllowNoPhoneQueue() {
        return allowNoPhoneQueue;
    }

    public int getAllowPreOrder() {
        return allowPreOrder;
    }

    public int getAutoDelayTable() {
        return autoDelayTable;
    }

    public int getAutoNotifyTableNumber() {
        return autoNotifyTableNumber;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public int getNotifyIntervalTableCount() {
        return notifyIntervalTableCount;
    }

    /**
     * notifyStartTableCount, notifyIntervalTableCount and autoNotifyTableNumber are independent
     * ints; nothing in this class checks them against each other or combines them.
     */
    public int getNotifyStartTableCount() {
        return notifyStartTableCount;
    }

    public int getQueueNumberType() {
        return queueNumberType;
    }

    public int getScreenSizeType() {
        return screenSizeType;
    }

    public int getShowEstimatedWaitingTime() {
        return showEstimatedWaitingTime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public long getUid() {
        return uid;
    }

    public void setAllowNoPhoneQueue(int allowNoPhoneQueue) {
        this.allowNoPhoneQueue = allowNoPhoneQueue;
    }

    public void setAllowPreOrder(int allowPreOrder) {
        this.allowPreOrder = allowPreOrder;
    }

    public void setAutoDelayTable(int autoDelayTable) {
        this.autoDelayTable = autoDelayTable;
    }

    public void setAutoNotifyTableNumber(int autoNotifyTableNumber) {
        this.autoNotifyTableNumber = autoNotifyTableNumber;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setNotifyIntervalTableCount(int notifyIntervalTableCount) {
        this.notifyIntervalTableCount = notifyIntervalTableCount;
    }

    public void setNotifyStartTableCount(int notifyStartTableCount) {
        this.notifyStartTableCount = notifyStartTableCount;
    }

    public void setQueueNumberType(int queueNumberType) {
        this.queueNumberType = queueNumberType;
    }

    public void setScreenSizeType(int screenSizeType) {
        this.screenSizeType = screenSizeType;
    }

    public void setShowEstimatedWaitingTime(int showEstimatedWaitingTime) {
        this.showEstimatedWaitingTime = showEstimatedWaitingTime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * 提前几桌叫号
     */
    private int autoNotifyTableNumber;

    /**
     * 排队满后是否允许仍然排队
     */
    private int allowPreOrder;

    /**
     * 实在找不到座位是否允许为客人创建桌台（已就餐状态）
     */
    private int autoDelayTable;

    /**
     * 是否允许无手机号排队
     */
    private int allowNoPhoneQueue;

    /**
     * 叫号取第n个，取多个则提醒还剩xx桌
     */
    private int notifyStartTableCount;
    /**
     * 叫号间隔多少桌
     */
    private int notifyIntervalTableCount;

    private int screenSizeType;

    /**
     * A primitive long, so an unset uid reads 0.
     */
    private long uid;

    /**
     * Held as an int like the other switches, and the setter stores whatever value it is given.
     */
    private int showEstimatedWaitingTime;

    private int queueNumberType;//排号类型

    private String backgroundColor;//背景色

    /**
     * Both datetime fields are plain strings, so no format is enforced, and nothing orders the
     * update time after the creation time.
     */
    private String sysUpdateDatetime;

    private String createDatetime;
}
