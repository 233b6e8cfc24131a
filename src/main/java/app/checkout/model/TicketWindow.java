package app.checkout.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 带金额的时间区间：编号、金额、开始与结束时间。
 */
public class TicketWindow {
    /**
     * Values are stored as given. Nothing checks that startTime precedes endTime or that
     * totalValue is set.
     */
    private long ticketId;
    private BigDecimal totalValue;
    private Date startTime;
    private Date endTime;

    public Date getStartTime() {
        return startTime;
    }
    public long getTicketId() {
        return ticketId;
    }

    public Date getEndTime() {
        return endTime;
    }

    public BigDecimal getTotalValue() {
        return totalValue;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setTotalValue(BigDecimal totalValue) {
        this.totalValue = totalValue;
    }
}
