/*
 * Keeps a customer's lunar birthday as a whole text and as separate year and month-day texts, with
 * plain getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Extra data of a customer: the lunar birthday split for reminders.
 */
public class SdkCustomerExt implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The three texts are set independently; nothing here derives lunarYear or lunarMonthDay from
     * lunarBirthday, so callers keep them in step.
     */
    private String lunarBirthday;
    private String lunarYear;
    private String lunarMonthDay;

    public String getLunarBirthday() {
        return lunarBirthday;
    }

    public void setLunarBirthday(String lunarBirthday) {
        this.lunarBirthday = lunarBirthday;
    }

    public String getLunarYear() {
        return lunarYear;
    }

    public void setLunarYear(String lunarYear) {
        this.lunarYear = lunarYear;
    }

    public String getLunarMonthDay() {
        return lunarMonthDay;
    }

    public void setLunarMonthDay(String lunarMonthDay) {
        this.lunarMonthDay = lunarMonthDay;
    }

}
