package app.checkout.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The items list has no setter and getItems returns it live. clone copies only references, so a
 * clone and its source share that same list.
 */
public class TradeTotals implements Cloneable {
    private Long memberId;
    private Integer terminalId;
    private BigDecimal grossAmount;
    private Integer shiftId;
    private BigDecimal taxAmount;
    private BigDecimal netAmount;
    private long recordId;
    private Integer status;
    private Integer channel;
    private List<ItemAmounts> items = new ArrayList<>();

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(BigDecimal netAmount) {
        this.netAmount = netAmount;
    }

    public Integer getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(Integer terminalId) {
        this.terminalId = terminalId;
    }

    public Integer getShiftId() {
        return shiftId;
    }

    public void setShiftId(Integer shiftId) {
        this.shiftId = shiftId;
    }

    public BigDecimal getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(BigDecimal grossAmount) {
        this.grossAmount = grossAmount;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public List<ItemAmounts> getItems() {
        return items;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    /**
     * This is a shallow copy, so the items list and its ItemAmounts objects are shared with the
     * original. The class implements Cloneable, so super.clone does not throw here and the null
     * branch is not reached.
     */
    @Override
    public TradeTotals clone() {
        try {
            return (TradeTotals) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Long getUid() {
        return recordId;
    }

    public void setDayCount(long dayCount) {
        this.recordId = dayCount;
    }
}
