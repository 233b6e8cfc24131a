/*
 * Records one cashier shift: its id, the cashier's uid, start and end times, an online flag and
 * the shift's cashier data. It is a plain Serializable bean, and every field has a getter and a
 * setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * One cashier shift (handover record): when it started and ended, whether the cashier signed in
 * online, and the shift's cashier data.
 */
public class SdkHandover implements Serializable {

    private long id;
    private long cashierUid;
    private String startDatetime;
    /**
     * Times are text and never parsed or compared, so nothing here ensures the end follows the
     * start. The end is null until set.
     */
    private String endDatetime;
    /**
     * Online status is an int rather than a boolean, and values set are not range-checked.
     */
    private int online;
    /**
     * The setter stores the given CashierData reference and the getter returns it, so the caller
     * and this record share one object.
     */
    private CashierData cashierData;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public CashierData getCashierData() {
        return cashierData;
    }

    public void setCashierData(CashierData cashierData) {
        this.cashierData = cashierData;
    }
}
