/*
 * Holds the next-visit reminder for a ticket: a date-time string, a reminder type code and a
 * free-text remark, set and read through plain accessors.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * When the customer of a ticket should be reminded to come back.
 */
public class SdkTicketNextConsumptionReminder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nextConsumptionTime;
    // 0 = by the products' cycles
    private int remindType;
    private String remark;

    public String getNextConsumptionTime() {
        return nextConsumptionTime;
    }

    public void setNextConsumptionTime(String nextConsumptionTime) {
        this.nextConsumptionTime = nextConsumptionTime;
    }

    /**
     * A new instance returns 0 here, the by-cycles type, until setRemindType is called.
     */
    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
