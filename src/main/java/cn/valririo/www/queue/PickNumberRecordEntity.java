/*
 * Holds one queue-number record as plain fields with getters and setters, with no logic beyond
 * storing values. numberStatus is meant to hold one of the STATUS_ constants, whose values 0 to 3
 * match the status codes documented on SyncQueueNumberRecord, but its setter accepts any int, so
 * callers must keep to those values themselves.
 */
package cn.valririo.www.queue;

import java.io.Serializable;

/**
 * 排号记录
 */
public class PickNumberRecordEntity implements Serializable {
    public static final int STATUS_NORMAL = 0;// 普通
    public static final int STATUS_EATING = 1;// 就餐中
    public static final int STATUS_PASS = 2;// 过号
    public static final int STATUS_CALL = 3;// 已叫号

    /**
     * A primitive long, so an unset id reads as 0 rather than null, whereas SyncQueueNumberRecord
     * keeps tableId as a nullable Integer.
     */
    private long tableId;// id
    private int type;// 类型
    private int waitingCount;// 等待桌数
    private int numberStatus;// 排号状态
    private String projectName;// 项目名称
    private String tablePrefix;// 桌号前缀
    private int tableNumber;// 排号编号
    /**
     * Boxed so it can be null when no phone number was taken; SyncQueueNumberRecord holds the same
     * value as a String, so moving it between the two classes needs a conversion and a null check.
     */
    private Long tel; // 电话号码
    private String addTime;// 排号时间
    private int currentPeopleNumber;

    public String getAddTime() {
        return addTime;
    }

    public int getCurrentPeopleNumber() {
        return currentPeopleNumber;
    }

    public int getNumberStatus() {
        return numberStatus;
    }

    public String getProjectName() {
        return projectName;
    }

    public long getTableId() {
        return tableId;
    }

    public int getTableNumber() {
        return tableNumber;
    }

    public String getTablePrefix() {
        return tablePrefix;
    }

    public Long getTel() {
        return tel;
    }

    public int getType() {
        return type;
    }

    public int getWaitingCount() {
        return waitingCount;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setCurrentPeopleNumber(int currentPeopleNumber) {
        this.currentPeopleNumber = currentPeopleNumber;
    }

    public void setNumberStatus(int numberStatus) {
        this.numberStatus = numberStatus;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setTablePrefix(String tablePrefix) {
        this.tablePrefix = tablePrefix;
    }

    public void setTel(Long tel) {
        this.tel = tel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWaitingCount(int waitingCount) {
        this.waitingCount = waitingCount;
    }
}
