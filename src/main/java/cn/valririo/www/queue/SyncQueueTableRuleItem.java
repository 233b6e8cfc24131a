/*
 * Holds one waiting-time rule item: a people range, a table prefix and name, and a per-table
 * waiting time, synchronised as an Entity. ruleUid and ruleUserId tie the item to its parent rule
 * by identifier rather than by object reference.
 */
package cn.valririo.www.queue;

import cn.garravan.valririo.sync.entity.Entity;

import java.sql.Timestamp;

/**
 * @Description 等待时间规则
 */
public class SyncQueueTableRuleItem extends Entity {

    private static final long serialVersionUID = -3376803876931808964L;

    /**
     * Returns the stored java.sql.Timestamp itself, so a caller that changes it with setTime also
     * changes this item.
     */
    public Timestamp getDatetime() {
        return datetime;
    }

    public int getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * The people bounds and the waiting time are boxed Integers, so any of them may be null when
     * unset, and unboxing a null into an int throws NullPointerException.
     */
    public Integer getMaxPeopleNumber() {
        return maxPeopleNumber;
    }

    public Integer getMinPeopleNumber() {
        return minPeopleNumber;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public int getRuleUserId() {
        return ruleUserId;
    }

    public String getTablePrefix() {
        return tablePrefix;
    }

    public Integer getTableWaitingTime() {
        return tableWaitingTime;
    }

    public long getUid() {
        return uid;
    }

    public void setDatetime(Timestamp datetime) {
        this.datetime = datetime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setMaxPeopleNumber(Integer maxPeopleNumber) {
        this.maxPeopleNumber = maxPeopleNumber;
    }

    public void setMinPeopleNumber(Integer minPeopleNumber) {
        this.minPeopleNumber = minPeopleNumber;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public void setRuleUserId(int ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public void setTablePrefix(String tablePrefix) {
        this.tablePrefix = tablePrefix;
    }

    public void setTableWaitingTime(Integer tableWaitingTime) {
        this.tableWaitingTime = tableWaitingTime;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * 人数最小值
     */
    private Integer minPeopleNumber;

    /**
     * 人数最大值
     */
    private Integer maxPeopleNumber;

    private String tablePrefix;

    private String itemName;

    /**
     * 此规则下，每桌间隔等待时间
     */
    private Integer tableWaitingTime;

    /**
     * id and uid are primitives and read 0 until set.
     */
    private int id;

    private long uid;

    private long ruleUid;

    private int ruleUserId;

    private Timestamp datetime;
}
