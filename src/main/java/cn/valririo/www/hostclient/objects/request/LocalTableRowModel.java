package cn.valririo.www.hostclient.objects.request;

import app.model.ScheduledSlot;

/**
 * A table lock row as sent to the host and kept locally: the table (closeTime), the table status
 * (openTime) and its row version (serialNo); quantity holds the lock code (1 order, 2 pay).
 */
public class LocalTableRowModel extends ScheduledSlot {

    private final long closeTime;
    private final long openTime;
    private final long serialNo;

    public LocalTableRowModel(long closeTime, long openTime, long serialNo) {
        super(closeTime, openTime, serialNo);
        this.closeTime = closeTime;
        this.openTime = openTime;
        this.serialNo = serialNo;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public long getOpenTime() {
        return openTime;
    }

    public long getSerialNo() {
        return serialNo;
    }
}
