package app.checkout.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * extraInfo is transient, so Java serialization skips it and the field is null after
 * deserialization. Wrapper fields start null.
 */
public class SaleOrder implements Cloneable {
    private String customerName;
    private BigDecimal balance;
    private int orderStatus;
    private Integer refundFlag;
    private Date payTime;
    private Integer guestCount;
    private BigDecimal changeAmount;
    private Date startTime;
    private int payStatus;
    private Integer serviceMode;
    private long orderRef;
    private BigDecimal taxTotal;
    private Date endTime;
    private String memberCode;
    private String operator;
    private Date createTime;
    private Integer customerLevel;
    private Integer tableNo;
    private long billNo;
    private Date cancelTime;
    private boolean closed;
    private Integer shiftNo;
    private Date closeTime;
    private Integer printCount;
    private String remark;
    private BigDecimal cashAmount;
    private Integer invoiceFlag;
    private int itemCount;
    private transient DiscountRule2 extraInfo;

    /**
     * extraInfo is created here, so a newly constructed order never returns null from
     * getExtraInfo.
     */
    public SaleOrder() {
        extraInfo = new DiscountRule2();
    }

    @Override
    public SaleOrder clone() {
        SaleOrder copy = null;

        try {
            copy = (SaleOrder)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setGuestCount(Integer guestCount) {
        this.guestCount = guestCount;
    }

    public void setInvoiceFlag(Integer invoiceFlag) {
        this.invoiceFlag = invoiceFlag;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setRefundFlag(Integer refundFlag) {
        this.refundFlag = refundFlag;
    }

    public void setCashAmount(BigDecimal cashAmount) {
        this.cashAmount = cashAmount;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServiceMode(Integer serviceMode) {
        this.serviceMode = serviceMode;
    }

    public void setBillNo(long billNo) {
        this.billNo = billNo;
    }

    public void setShiftNo(Integer shiftNo) {
        this.shiftNo = shiftNo;
    }

    public void setPrintCount(Integer printCount) {
        this.printCount = printCount;
    }

    public void setTaxTotal(BigDecimal taxTotal) {
        this.taxTotal = taxTotal;
    }

    public void setChangeAmount(BigDecimal changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setOrderRef(long orderRef) {
        this.orderRef = orderRef;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public Integer getGuestCount() {
        return guestCount;
    }

    public BigDecimal getCashAmount() {
        return cashAmount;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getRemark() {
        return remark;
    }

    public long getBillNo() {
        return billNo;
    }

    public Integer getShiftNo() {
        return shiftNo;
    }

    public Integer getPrintCount() {
        return printCount;
    }

    /**
     * Returns the shared instance, and clones share it too.
     */
    public DiscountRule2 getExtraInfo() {
        return extraInfo;
    }

    public BigDecimal getTaxTotal() {
        return taxTotal;
    }

    public BigDecimal getChangeAmount() {
        return changeAmount;
    }

    public long getOrderRef() {
        return orderRef;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    /**
     * Only a flag of exactly 1 counts as invoiced. A null flag or any other value returns false.
     */
    public boolean isInvoiced() {
        return invoiceFlag != null && invoiceFlag.intValue() == 1;
    }

    /**
     * All three conditions must hold: orderRef is positive, payStatus is exactly 1 and balance is
     * set. A zero or negative orderRef fails even when the order is paid.
     */
    public boolean isSettled() {
        return orderRef > 0L && payStatus == 1 && balance != null;
    }

    // A missing flag counts as allowed.
    public boolean isRefundAllowed() {
        return refundFlag == null || refundFlag.intValue() == 0;
    }

    public void setCloseTime(Date closeTime) {
        this.closeTime = closeTime;
    }

    public void setCancelTime(Date cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setCustomerLevel(Integer customerLevel) {
        this.customerLevel = customerLevel;
    }

    public void setTableNo(Integer tableNo) {
        this.tableNo = tableNo;
    }

    // Names used by callers: orderRef is the coupon uid, extraInfo its promotion rule, and
    // remark, customerName and memberCode its name, description and print template.
    public long getUid() {
        return orderRef;
    }

    public long getCouponUid() {
        return orderRef;
    }

    public long getCouponRuleUid() {
        return orderRef;
    }

    public long getCouponTypeId() {
        return orderRef;
    }

    public long getPromotionCouponUid() {
        return orderRef;
    }

    public DiscountRule2 getRule() {
        return extraInfo;
    }

    public DiscountRule2 getPromotionRule() {
        return extraInfo;
    }

    public String getName() {
        return remark;
    }

    public String getDescription() {
        return customerName;
    }

    public String getPrintTemplate() {
        return memberCode;
    }

    /**
     * The coupon type, which sort rules match coupons by.
     */
    public int getSerial() {
        return orderStatus;
    }

    public void setPrintRequireAmount(Integer printRequireAmount) {
        this.shiftNo = printRequireAmount;
    }

    public void setPrintRequireCustomer(Integer printRequireCustomer) {
        this.printCount = printRequireCustomer;
    }

    /**
     * Coupon income type (refundFlag): 1 income by each coupon's buy price, 2 a fixed income value
     * per coupon (cashAmount), 3 income by the default buy price (the selling price, changeAmount)
     * for every coupon.
     */
    public boolean isOpenIncome() {
        return refundFlag != null && (refundFlag.intValue() == 1 || refundFlag.intValue() == 3);
    }

    public boolean isUseDefaultBuyPrice() {
        return refundFlag != null && refundFlag.intValue() == 3;
    }

    public BigDecimal getDefaultBuyPrice() {
        return changeAmount;
    }

    public boolean isFinaOffsetSell() {
        return refundFlag != null && refundFlag.intValue() == 2;
    }

    public BigDecimal getFinaOffsetSellMoney() {
        return cashAmount;
    }
}
