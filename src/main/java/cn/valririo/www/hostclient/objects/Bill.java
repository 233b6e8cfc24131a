/*
 * Serializable, cloneable bean for a table's open bill. Besides its own named accessors, it has a
 * second set of column-named accessors (table status, table, customer, group, source order and
 * others) that read and write the same fields as the first set. The two views share storage, so a
 * write through either one changes what the other returns. Two fields are transient, so Java
 * serialization skips them and they come back as null or 0.
 */
package cn.valririo.www.hostclient.objects;

import androidx.annotation.NonNull;

import cn.valririo.www.hostclient.objects.DishesStatus.TableDishesStatus;

import java.io.Serializable;
import java.math.BigDecimal;

public class Bill implements Serializable, Cloneable {

    private static final long serialVersionUID = -5160247353209216931L;
    private Boolean cancelled = false;
    /**
     * These five longs are declared together; openTime, closeTime and settleTime also hold uids
     * for the column accessors further down, and billNo holds the customer category uid.
     */
    private long billNo, openTime, settleTime, payTime, closeTime;
    private String tableCode;
    private String waiter;
    /**
     * Also the deposit, through getDeposit. It starts null because no initializer or constructor
     * sets it.
     */
    private BigDecimal totalAmount;
    private int guestCount;
    /**
     * Transient, so clone copies it but Java serialization does not write it; a deserialized Bill
     * has it null.
     */
    private transient String localNote;
    private String note;
    /**
     * Defaults to OrderSourceType.Normal rather than null, so getOrderStatus and
     * getPendingOrderSourceType both return Normal on a fresh Bill. Setting either one to null
     * clears both.
     */
    private OrderSourceType orderStatus = OrderSourceType.Normal;
    private int printCount;
    /**
     * Starts null; no initializer gives a default status, unlike orderStatus.
     */
    private TableStatus tableStatus;
    private TableDishesStatus dishesStatus;
    /**
     * Also the source order number, through getSourceNumber and setSourceNumber.
     */
    private String tradeNo;
    private long orderTime;
    private long deadlineTime;
    /**
     * A long that setGroupUid also writes, so after a group uid is set getServiceCharge returns
     * that uid.
     */
    private long serviceCharge;
    private long serialNo;
    private boolean paid;
    private String customerName;
    private String customerPhone;
    private String remark;
    /**
     * Shared with the people count (getPeopleCnt, getCnt). guestCount is a separate field, and it
     * backs getUserId instead.
     */
    private int seatCount;
    private long endServeTime;
    private long updateTime;
    /**
     * Transient like localNote, so it is 0 after Java deserialization.
     */
    private transient long linkedUid;

    /**
     * Leaves every field at its initializer or Java default, so every object field except
     * cancelled and orderStatus starts null.
     */
    public Bill() {
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public String getNote() {
        return note;
    }

    public long getDeadlineTime() {
        return deadlineTime;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderStatus(OrderSourceType orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setWaiter(String waiter) {
        this.waiter = waiter;
    }

    public String getTableCode() {
        return tableCode;
    }

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public void setDishesStatus(TableDishesStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getServiceCharge() {
        return serviceCharge;
    }

    public long getSerialNo() {
        return serialNo;
    }

    public String getLocalNote() {
        return localNote;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }

    public long getSettleTime() {
        return settleTime;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public TableDishesStatus getDishesStatus() {
        return dishesStatus;
    }

    public void setServiceCharge(long serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public void setLocalNote(String localNote) {
        this.localNote = localNote;
    }

    public long getBillNo() {
        return billNo;
    }

    public long getEndServeTime() {
        return endServeTime;
    }

    public void setEndServeTime(long endServeTime) {
        this.endServeTime = endServeTime;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setBillNo(long billNo) {
        this.billNo = billNo;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRemark() {
        return remark;
    }

    public void setDeadlineTime(long deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public void setSerialNo(long serialNo) {
        this.serialNo = serialNo;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getWaiter() {
        return waiter;
    }

    public void setSettleTime(long settleTime) {
        this.settleTime = settleTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares object references with the original,
     * and a setter on either one replaces a reference only in that object. Transient fields are
     * copied too, because clone does not go through serialization. Bill implements Cloneable, so
     * super.clone() does not throw here, but callers still must handle the declared exception and
     * cast the Object result.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public OrderSourceType getOrderStatus() {
        return orderStatus;
    }

    public int getSeatCount() {
        return seatCount;
    }

    /** The table status uid (column uid); same as openTime. */
    public long getUid() {
        return openTime;
    }

    /** Same as getUid(). */
    public long getTableStatusUid() {
        return openTime;
    }

    /**
     * Overwrites openTime: after setOpenTime(100) then setTableStatusUid(7), getOpenTime, getUid
     * and getTableStatusUid all return 7.
     */
    public void setTableStatusUid(long tableStatusUid) {
        this.openTime = tableStatusUid;
    }

    /** The table (column tableUid); same as closeTime. */
    public long getTableUid() {
        return closeTime;
    }

    /**
     * Writes closeTime, so a later setCloseTime replaces the table uid, and the reverse also
     * holds.
     */
    public void setTableUid(long tableUid) {
        this.closeTime = tableUid;
    }

    /** The pending order at the table (column pendingOrderUid); same as orderTime. */
    public long getPendingOrderUid() {
        return orderTime;
    }

    /**
     * Also changes what getOrderTime and getFenleVexUid return, and setOrderTime changes this
     * value.
     */
    public void setPendingOrderUid(long pendingOrderUid) {
        this.orderTime = pendingOrderUid;
    }

    /** The hang receipt (pending order) at the table; same as orderTime. */
    public long getFenleVexUid() {
        return orderTime;
    }

    /** The table group (column groupUid); same as serviceCharge. */
    public long getGroupUid() {
        return serviceCharge;
    }

    /**
     * Writes serviceCharge, so getServiceCharge then returns this same value.
     */
    public void setGroupUid(long groupUid) {
        this.serviceCharge = groupUid;
    }

    /** The customer (column customerUid); same as settleTime. */
    public long getCustomerUid() {
        return settleTime;
    }

    /**
     * Writes settleTime, which getSettleTime also reads.
     */
    public void setCustomerUid(long customerUid) {
        this.settleTime = customerUid;
    }

    /** The customer's category (column customerCategoryUid); same as billNo. */
    public long getCustomerCategoryUid() {
        return billNo;
    }

    /**
     * Writes billNo: setCustomerCategoryUid(12) makes getBillNo return 12.
     */
    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.billNo = customerCategoryUid;
    }

    /** The guests at the table (column peopleCount); same as seatCount. */
    public int getPeopleCnt() {
        return seatCount;
    }

    /**
     * Writes seatCount; getSeatCount, getPeopleCnt and getCnt all read it back, but getGuestCount
     * does not.
     */
    public void setPeopleCnt(int peopleCnt) {
        this.seatCount = peopleCnt;
    }

    /** Same as getPeopleCnt(). */
    public int getCnt() {
        return seatCount;
    }

    /** The source order uid (column sourceUid); same as deadlineTime. */
    public long getSourceUid() {
        return deadlineTime;
    }

    /**
     * Writes deadlineTime, which setDeadlineTime also writes, so the last of the two calls wins.
     */
    public void setSourceUid(long sourceUid) {
        this.deadlineTime = sourceUid;
    }

    /** The source order number (column sourceNumber); same as tradeNo. */
    public String getSourceNumber() {
        return tradeNo;
    }

    /**
     * Writes tradeNo, so getTradeNo returns the source number after this call.
     */
    public void setSourceNumber(String sourceNumber) {
        this.tradeNo = sourceNumber;
    }

    /** The shop (column userId); same as guestCount. */
    public int getUserId() {
        return guestCount;
    }

    /**
     * Writes guestCount, so getGuestCount returns the shop id after this call; the value is an
     * int, unlike the long uids above.
     */
    public void setUserId(int userId) {
        this.guestCount = userId;
    }

    /** Last change (column updatedDateTime); same as waiter. */
    public String getUpdateDateTime() {
        return waiter;
    }

    /**
     * Writes waiter; the date-time text is stored verbatim, with no parsing or format check.
     */
    public void setUpdateDateTime(String updateDateTime) {
        this.waiter = updateDateTime;
    }

    /** When the table was opened (column createdDateTime); same as tableCode. */
    public String getCreateDateTime() {
        return tableCode;
    }

    /**
     * Writes tableCode, so getTableCode, getCreateDateTime and getDatetime all return this text.
     */
    public void setCreateDateTime(String createDateTime) {
        this.tableCode = createDateTime;
    }

    /** Same as getCreateDateTime(). */
    public String getDatetime() {
        return tableCode;
    }

    /** The table's area (column regionUid); same as endServeTime. */
    public long getRestaurantAreaUid() {
        return endServeTime;
    }

    /**
     * Writes endServeTime, which setEndServeTime also writes.
     */
    public void setRestaurantAreaUid(long restaurantAreaUid) {
        this.endServeTime = restaurantAreaUid;
    }

    /** Where the pending order came from (column pendingOrderSourceType); same as orderStatus. */
    public OrderSourceType getPendingOrderSourceType() {
        return orderStatus;
    }

    /**
     * Writes orderStatus and replaces its Normal default; passing null leaves both getters
     * returning null.
     */
    public void setPendingOrderSourceType(OrderSourceType pendingOrderSourceType) {
        this.orderStatus = pendingOrderSourceType;
    }

    /** The cashier who opened the table (column openTableCashierUid); same as payTime. */
    public long getOpenTableCashierUid() {
        return payTime;
    }

    /**
     * Writes payTime, so getPayTime returns the cashier uid after this call.
     */
    public void setOpenTableCashierUid(long openTableCashierUid) {
        this.payTime = openTableCashierUid;
    }

    /** The cashier (column cashierUid); same as updateTime. */
    public long getCashierUid() {
        return updateTime;
    }

    /**
     * Writes updateTime, so setUpdateTime and setCashierUid overwrite each other.
     */
    public void setCashierUid(long cashierUid) {
        this.updateTime = cashierUid;
    }

    /** The guiders as JSON (column guiders); same as customerName. */
    public String getGuiders() {
        return customerName;
    }

    /**
     * Writes customerName; the JSON text is stored as is, not parsed or checked.
     */
    public void setGuiders(String guiders) {
        this.customerName = guiders;
    }

    /** Dishes are prepared before ordering (column isPrepare); same as paid. */
    public boolean getDishesPrepare() {
        return paid;
    }

    /**
     * Writes paid, so marking dishes prepared also makes isPaid return true, and setPaid(false)
     * clears the prepare flag.
     */
    public void setDishesPrepare(boolean dishesPrepare) {
        this.paid = dishesPrepare;
    }

    /** The deposit (column deposit); same as totalAmount. */
    public BigDecimal getDeposit() {
        return totalAmount;
    }

    /**
     * Writes totalAmount, so setTotalAmount and setDeposit replace each other.
     */
    public void setDeposit(BigDecimal deposit) {
        this.totalAmount = deposit;
    }

    /** Extra data as JSON (column additionalInfo); same as note. */
    public String getExtendInfo() {
        return note;
    }

    /**
     * Writes note, which getNote, getExtendInfo and getExtraFlagsJson all read.
     */
    public void setExtendInfo(String extendInfo) {
        this.note = extendInfo;
    }

    /** Same as getExtendInfo(). */
    public String getExtraFlagsJson() {
        return note;
    }

    /**
     * A third writer of note, so setNote, setExtendInfo and setExtraFlagsJson replace one
     * another's text.
     */
    public void setExtraFlagsJson(String extraFlagsJson) {
        this.note = extraFlagsJson;
    }

    /** Tables joined with this one; kept in memory only. */
    public long getLinkedUid() {
        return linkedUid;
    }

    public void setLinkedUid(long linkedUid) {
        this.linkedUid = linkedUid;
    }

    /**
     * Serializable holder of a single enabled flag that starts false; both setters below write
     * that one field.
     */
    public static class ExtraFlags implements Serializable {
        private static final long serialVersionUID = 8665462569406385897L;
        private boolean enabled = false;

        public ExtraFlags() {
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /** Same as setEnabled. */
        public void setFlag(boolean flag) {
            this.enabled = flag;
        }
    }
}
