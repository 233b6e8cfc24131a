/*
 * Holds the data for reminding a customer to come back after a purchase: a cycle length in days,
 * the next consumption time as text, a reminder id, a remind type and a sync cycle id.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * When a customer should be reminded to come back after buying a product.
 */
public class SdkNextConsumptionReminder implements Serializable {

    /**
     * Boxed Integer, so it can be null. Unboxing the result of getCycleDays into an int throws
     * NullPointerException in that case.
     */
    private Integer cycleDays;
    /**
     * The time is text and is never computed here from cycleDays.
     */
    private String nextconsumptiontime;
    /**
     * Boxed Long, so it can be null, unlike the primitive ids.
     */
    private Long productReminderId;
    private int remindType;
    /**
     * Has a setter only; this class never reads it back.
     */
    private long syncProductReminderCycleId;

    public Integer getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(Integer cycleDays) {
        this.cycleDays = cycleDays;
    }

    public String getNextconsumptiontime() {
        return nextconsumptiontime;
    }

    public void setNextconsumptiontime(String nextconsumptiontime) {
        this.nextconsumptiontime = nextconsumptiontime;
    }

    public Long getProductReminderId() {
        return productReminderId;
    }

    public void setProductReminderId(Long productReminderId) {
        this.productReminderId = productReminderId;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setSyncProductReminderCycleId(long syncProductReminderCycleId) {
        this.syncProductReminderCycleId = syncProductReminderCycleId;
    }
}
