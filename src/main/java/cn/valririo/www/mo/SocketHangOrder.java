/*
 * Serializable hang order of the older LAN link. It carries header fields (uid, same id,
 * date-time, cashier uid, count, mark number, remark, and refund and reversed as ints), an
 * optional customer, a list of tables and a list of SocketHangOrderItem lines, plus a show name
 * and a discount. Every field except discount has a getter and setter; discount is read-only here.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A hang order as the older LAN link sends it.
 */
public class SocketHangOrder implements Serializable {

    private long uid;
    /**
     * Primitive long, so a missing same id reads as 0, not null.
     */
    private long sameId;
    /**
     * Kept as a string; nothing here parses or validates its format.
     */
    private String datetime;
    private long cashierUid;
    /**
     * Stored independently of items; nothing here recounts them, so it can differ from
     * items.size() unless the filler keeps the two equal.
     */
    private int count;
    private String markNO;
    private String remark;
    /**
     * Stored as ints rather than booleans, so any value the filler sets is kept; compare against
     * the expected value explicitly instead of assuming only 0 or 1.
     */
    private int refund;
    private int reversed;
    private SdkCustomer sdkCustomer;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private List<SocketHangOrderItem> items;
    private String showName;
    /**
     * No setter or constructor writes it, so it holds whatever reflective filling puts in and is
     * null otherwise.
     */
    private BigDecimal discount;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public int getReversed() {
        return reversed;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public List<SocketHangOrderItem> getItems() {
        return items;
    }

    public void setItems(List<SocketHangOrderItem> items) {
        this.items = items;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public BigDecimal getDiscount() {
        return discount;
    }
}
