/*
 * Holds one service fee setting: its type, value, optional time-based parts, cap, waiver condition
 * and when it applies (week days and a begin and end time). Every field has a getter and a setter
 * that store and return the value unchanged; no fee is worked out here.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A service fee of the shop: how it is charged (feeType 1 fixed, 2 share of the amount, 3 per
 * person, 4 by time), when it applies and when it is waived.
 */
public class SyncUserServiceFeeConfig extends Entity {
    /**
     * An int id next to a long uid, so the two keys have different ranges.
     */
    private int id;
    private long uid;
    private int userId;
    private String name;
    /**
     * The fee type code decides how feeValue is read (see the class comment); nothing here checks
     * that the type is one of 1 to 4.
     */
    private int feeType;
    private BigDecimal feeValue;
    /**
     * Boxed, so it can be null when time-based charging is not used; its value and the BigDecimal
     * after it describe the by-time part.
     */
    private Integer feeTimeType;
    private BigDecimal feeTimeValue;
    /**
     * A BigDecimal cap that can be null, and nothing here applies it to any fee.
     */
    private BigDecimal maxFeeValue;
    /**
     * The waiver condition and the week days are raw strings that are not parsed here.
     */
    private String freeCondition;
    private String effectiveWeekDays;
    /**
     * Begin and end times are strings; the end field is spelled effectiveEndTIme, and its getter
     * and setter use the same spelling.
     */
    private String effectiveBeginTime;
    private String effectiveEndTIme;
    /**
     * A boxed status, which reads as null when never given.
     */
    private Integer status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public BigDecimal getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(BigDecimal feeValue) {
        this.feeValue = feeValue;
    }

    public Integer getFeeTimeType() {
        return feeTimeType;
    }

    public void setFeeTimeType(Integer feeTimeType) {
        this.feeTimeType = feeTimeType;
    }

    public BigDecimal getFeeTimeValue() {
        return feeTimeValue;
    }

    public void setFeeTimeValue(BigDecimal feeTimeValue) {
        this.feeTimeValue = feeTimeValue;
    }

    public BigDecimal getMaxFeeValue() {
        return maxFeeValue;
    }

    public void setMaxFeeValue(BigDecimal maxFeeValue) {
        this.maxFeeValue = maxFeeValue;
    }

    public String getFreeCondition() {
        return freeCondition;
    }

    public void setFreeCondition(String freeCondition) {
        this.freeCondition = freeCondition;
    }

    public String getEffectiveWeekDays() {
        return effectiveWeekDays;
    }

    public void setEffectiveWeekDays(String effectiveWeekDays) {
        this.effectiveWeekDays = effectiveWeekDays;
    }

    public String getEffectiveBeginTime() {
        return effectiveBeginTime;
    }

    public void setEffectiveBeginTime(String effectiveBeginTime) {
        this.effectiveBeginTime = effectiveBeginTime;
    }

    public String getEffectiveEndTIme() {
        return effectiveEndTIme;
    }

    public void setEffectiveEndTIme(String effectiveEndTIme) {
        this.effectiveEndTIme = effectiveEndTIme;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
