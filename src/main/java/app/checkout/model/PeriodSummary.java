/*
 * Read-only holder for a period: start and end dates, a day count, cash and card amounts and a
 * list of ids. Nothing in this class writes the fields, so they read as null or 0 apart from the
 * id list, which starts empty and is returned live.
 */
package app.checkout.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PeriodSummary {
    private BigDecimal cashAmount;
    private Date startDate;
    private Date endDate;
    private List<Long> idList = new ArrayList<>();
    private BigDecimal cardAmount;
    private long dayCount;

    public Date getStartDate() {
        return startDate;
    }

    public List<Long> getIdList() {
        return idList;
    }

    public Date getEndDate() {
        return endDate;
    }

    public long getDayCount() {
        return dayCount;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public BigDecimal getCashAmount() {
        return cashAmount;
    }
}
