/*
 * Serializable, cloneable bean for one order's money amounts, times, customer and table data. Its
 * column-named accessors (table status, source, customer, area, reward point and others) reuse
 * fields of the first accessor set, so a value written under one name is read back under another.
 * Most BigDecimal amounts start at zero, but cash, card, change, discount amount, tax amount and
 * total start null. Two transient fields are not written by Java serialization.
 */
package cn.valririo.www.hostclient.objects;

import cn.valririo.www.util.DecimalUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable, Cloneable {

    private static final long serialVersionUID = 7064480214061334959L;
    private long uid;
    private String orderNo;
    private BigDecimal totalAmount = BigDecimal.ZERO;
    /**
     * Starts at DecimalUtil.DEFAULT_PRECISION; setPrecision accepts any BigDecimal, including
     * null, without a check.
     */
    private BigDecimal precision = DecimalUtil.DEFAULT_PRECISION;
    private BigDecimal subtotal;
    private BigDecimal serviceFee;
    private BigDecimal receivedAmount;
    private BigDecimal receivable;
    /**
     * Starts at zero and is also read by getRewardPoint, so the paid amount and the reward point
     * share one field.
     */
    private BigDecimal paidAmount;
    private BigDecimal debt;
    private BigDecimal discount;
    private BigDecimal tax;
    private BigDecimal rounding;
    /**
     * These five fields, cashAmount through taxAmount, have no initializer, and the constructor
     * does not set them, so they stay null until set; callers that do arithmetic on them must
     * check for null first.
     */
    private BigDecimal cashAmount;
    private BigDecimal cardAmount;
    private BigDecimal changeAmount;
    private BigDecimal discountAmount;
    private BigDecimal taxAmount;
    /**
     * Set by hand through setItemCount; nothing here keeps it equal to the size of items.
     */
    private int itemCount;
    /**
     * Declared as ArrayList, not List, and starts null. getItems returns this stored list itself,
     * so changes made through it show in this order.
     */
    private ArrayList<ServiceFeeInfo> items;
    private OrderNote orderNote;
    private OrderSourceType orderStatus;
    private String customerPhone;
    /**
     * Defaults to Unpaid, so a fresh order never returns null from getPaymentStatus unless null is
     * set.
     */
    private OrderState paymentStatus = OrderState.Unpaid;
    private String remark;
    private String customerName;
    /**
     * Starts null, and getDiscountIds returns the stored list itself, not a copy.
     */
    private List<Long> discountIds;
    private long startTime;
    private long updateTime;
    private long payTime;
    private long closeTime;
    private long printTime;
    private long endTime;
    private long orderTime;
    private long createTime;
    private String tableName;
    private String serialNo;
    private int personCount;
    private int guestCount;
    /**
     * Also returned by getHangOrderTempUid; setTableUid is the only setter for it.
     */
    private long tableUid = 0; //餐台uid
    /**
     * Also the table area uid, through getTableAreaUid and setTableAreaUid.
     */
    private long serviceCharge;
    private boolean settled;
    private boolean takeout;
    /**
     * Transient like localTag below, so Java serialization drops both. localTag has a getter but
     * no setter here.
     */
    private transient String localNote;
    private transient String localTag;
    /**
     * Separate from totalAmount: getTotal reads this field, which starts null, while
     * getTotalAmount reads totalAmount, which starts at zero.
     */
    private BigDecimal total;
    private String dishDelReason;
    private int sellingGuestCount;

    /**
     * Sets nine amounts to zero. totalAmount and precision get their values from field
     * initializers, which run before this body.
     */
    public Order() {
        subtotal = BigDecimal.ZERO;
        serviceFee = BigDecimal.ZERO;
        receivedAmount = BigDecimal.ZERO;
        receivable = BigDecimal.ZERO;
        paidAmount = BigDecimal.ZERO;
        debt = BigDecimal.ZERO;
        discount = BigDecimal.ZERO;
        tax = BigDecimal.ZERO;
        rounding = BigDecimal.ZERO;
    }

    /**
     * Declared final, so subclasses cannot override it; the paymentStatus accessors are final too.
     */
    public final String getCustomerPhone() {
        return this.customerPhone;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getGuestCount() {
        return this.guestCount;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    public BigDecimal getReceivedAmount() {
        return this.receivedAmount;
    }

    public void setReceivedAmount(BigDecimal receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public long getOrderTime() {
        return this.orderTime;
    }

    public OrderNote getOrderNote() {
        return this.orderNote;
    }

    public void setOrderNote(OrderNote orderNote) {
        this.orderNote = orderNote;
    }

    public BigDecimal getSubtotal() {
        return this.subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public boolean isSettled() {
        return this.settled;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setServiceCharge(long serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public BigDecimal getDiscountAmount() {
        return this.discountAmount;
    }

    public BigDecimal getDebt() {
        return this.debt;
    }

    public void setDebt(BigDecimal debt) {
        this.debt = debt;
    }

    public void setOrderStatus(OrderSourceType orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getServiceCharge() {
        return this.serviceCharge;
    }

    public void setPrintTime(long printTime) {
        this.printTime = printTime;
    }

    public void setSettled(boolean settled) {
        this.settled = settled;
    }

    public final OrderState getPaymentStatus() {
        return this.paymentStatus;
    }

    public final void setPaymentStatus(OrderState paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public BigDecimal getTotalAmount() {
        return this.totalAmount;
    }

    public BigDecimal getReceivable() {
        return this.receivable;
    }

    public void setItems(ArrayList<ServiceFeeInfo> items) {
        this.items = items;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public boolean isTakeout() {
        return takeout;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServiceFee(BigDecimal value) {
        this.serviceFee = value;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public BigDecimal getTax() {
        return this.tax;
    }

    public long getPayTime() {
        return this.payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public BigDecimal getRounding() {
        return this.rounding;
    }

    public BigDecimal getServiceFee() {
        return this.serviceFee;
    }

    public long getPrintTime() {
        return this.printTime;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public void setChangeAmount(BigDecimal value) {
        this.changeAmount = value;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setLocalNote(String localNote) {
        this.localNote = localNote;
    }

    public String getLocalNote() {
        return localNote;
    }

    public String getLocalTag() {
        return localTag;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }

    public void setCashAmount(BigDecimal cashAmount) {
        this.cashAmount = cashAmount;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public OrderSourceType getOrderStatus() {
        return orderStatus;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getItemCount() {
        return this.itemCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public BigDecimal getPaidAmount() {
        return this.paidAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setRounding(BigDecimal value) {
        this.rounding = value;
    }

    public void setTakeout(boolean takeout) {
        this.takeout = takeout;
    }

    public void setDiscountIds(List<Long> discountIds) {
        this.discountIds = discountIds;
    }

    public void setPrecision(BigDecimal precision) {
        this.precision = precision;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setReceivable(BigDecimal receivable) {
        this.receivable = receivable;
    }

    public int getPersonCount() {
        return this.personCount;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public BigDecimal getDiscount() {
        return this.discount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getPrecision() {
        return precision;
    }

    public BigDecimal getChangeAmount() {
        return this.changeAmount;
    }

    public List<Long> getDiscountIds() {
        return discountIds;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public ArrayList<ServiceFeeInfo> getItems() {
        return items;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares items, discountIds and orderNote with
     * the original. Adding to the clone's items list also changes the original's list, but
     * replacing a field through a setter affects only one of the two. The covariant return type
     * spares callers a cast.
     */
    @Override
    public Order clone() throws CloneNotSupportedException {
        return (Order) super.clone();
    }

    public BigDecimal getCashAmount() {
        return this.cashAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public String getRemark() {
        return remark;
    }

    public String getSerialNo() {
        return this.serialNo;
    }

    public long getUid() {
        return uid;
    }

    /** The order's total (column totalAmount). */
    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    /** The table status the order belongs to (column tableStatusUid); same as printTime. */
    public long getTableStatusUid() {
        return printTime;
    }

    /**
     * Writes printTime: after setPrintTime(500) then setTableStatusUid(9), getPrintTime returns 9.
     */
    public void setTableStatusUid(long tableStatusUid) {
        this.printTime = tableStatusUid;
    }

    /** The source order's uid (column sourceUid); same as closeTime. */
    public long getSourceId() {
        return closeTime;
    }

    /** The source order numbers (column sourceNumber); same as remark. */
    public String getSourceNumber() {
        return remark;
    }

    /**
     * Writes remark, replacing any text set by setRemark, and the reverse also holds.
     */
    public void setSourceNumber(String sourceNumber) {
        this.remark = sourceNumber;
    }

    /** The order number (column orderNo); same as personCount. */
    public int getPendingOrderNo() {
        // Reads the int personCount, so the order number is limited to int range and has no setter
        // of its own; setPersonCount writes it.
        return personCount;
    }

    /** The table's area (column regionUid); same as serviceCharge. */
    public long getTableAreaUid() {
        return serviceCharge;
    }

    /**
     * Writes serviceCharge, so getServiceCharge returns the area uid after this call.
     */
    public void setTableAreaUid(long tableAreaUid) {
        this.serviceCharge = tableAreaUid;
    }

    /** The customer (column customerUid); same as orderTime. */
    public long getCustomerUid() {
        return orderTime;
    }

    /**
     * Writes orderTime, so getOrderTime returns the customer uid after this call.
     */
    public void setCustomerUid(long customerUid) {
        this.orderTime = customerUid;
    }

    /** The customer's reward points (column customerRewardPoint); same as paidAmount. */
    public BigDecimal getRewardPoint() {
        // Read-only alias of paidAmount; a new order returns zero here because the constructor
        // sets paidAmount to zero.
        return paidAmount;
    }

    /** The sale guiders as JSON (column guiders); same as customerName. */
    public String getSaleGuiders() {
        // Read-only alias; setCustomerName writes the JSON text that it returns.
        return customerName;
    }

    /** The pending order's uid (column uid); same as tableUid. */
    public long getHangOrderTempUid() {
        // Read-only alias of tableUid; setTableUid writes it, and it is 0 by default.
        return tableUid;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public void setDishDelReason(String dishDelReason) {
        this.dishDelReason = dishDelReason;
    }

    public int getSellingGuestCount() {
        return sellingGuestCount;
    }

    /**
     * One of three separate head-count fields, with guestCount and personCount; none is derived
     * from another.
     */
    public void setSellingGuestCount(int sellingGuestCount) {
        this.sellingGuestCount = sellingGuestCount;
    }
}
