/*
 * Carries the repeat-purchase data for one ticket item: the product and reminder it belongs to,
 * the cycle length in days and two date-time strings, all read and written through plain
 * accessors.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The cycle product of a ticket item: when the customer should come back for it.
 */
public class SdkTicketCycleProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private long productReminderUid;
    /**
     * Defaults to 0 when never set; no range check is done, so a negative value is kept as given.
     */
    private int cycleDays;
    private String datetime;
    /**
     * Kept as a plain string; no format, and no ordering against datetime, is checked here.
     */
    private String nextConsumptionTime;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductReminderUid() {
        return productReminderUid;
    }

    public void setProductReminderUid(long productReminderUid) {
        this.productReminderUid = productReminderUid;
    }

    public int getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getNextConsumptionTime() {
        return nextConsumptionTime;
    }

    public void setNextConsumptionTime(String nextConsumptionTime) {
        this.nextConsumptionTime = nextConsumptionTime;
    }

}
