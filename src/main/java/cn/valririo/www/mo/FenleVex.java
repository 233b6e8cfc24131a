/*
 * Holds one held order as a plain bean: its lines as Product objects, the customer, guider and
 * tables, money figures, and several counters and ids. Each field sits behind a getter and setter
 * that store and return values without checks or computation. The empty constructor lets code fill
 * the object field by field; the six-argument one sets the id, time, mark, lines, customer and
 * tables at once. Because the class is Serializable, Java serialization of it fails with
 * NotSerializableException if any object it reaches is not serializable.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A hang receipt (an order put on hold at a table): its products, tables, cashier and state.
 */
public class FenleVex implements Serializable {

    /**
     * Primitive long, so an order whose id was never set reads as 0 rather than null.
     */
    private long uid;
    private String datetime;
    private String markNO;
    private List<Product> products;
    private SdkCustomer sdkCustomer;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    /**
     * Null until set. No method here sums the lines in products, so this value can differ from
     * their amounts until a caller sets it again.
     */
    private BigDecimal amount;
    /**
     * Primitive int, 0 when unset. It is not taken from the size of products.
     */
    private int cnt;
    private long sameId;
    private long cashierUid;
    private String remark;
    private SdkGuider sdkGuider;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private String selfOrderNo;
    /**
     * Kept apart from selfOrderNo; setting one leaves the other as it was.
     */
    private List<String> selfOrderNos;
    /**
     * flag and status are plain ints with no range checks, and both read 0 until set.
     */
    private int flag;
    private int status;
    private BigDecimal discount;
    private List<SdkSaleGuider> saleGuiderList;
    private String orderOperationName;
    private int pendingOrderNo;
    private String dishDelReason;
    /**
     * A single string kept apart from sdkRestaurantTables; neither setter updates the other.
     */
    private String tableUids;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Stores the caller's list itself, so later changes made through that list also show here.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getSelfOrderNo() {
        return selfOrderNo;
    }

    public void setSelfOrderNo(String selfOrderNo) {
        this.selfOrderNo = selfOrderNo;
    }

    public List<String> getSelfOrderNos() {
        return selfOrderNos;
    }

    public void setSelfOrderNos(List<String> selfOrderNos) {
        this.selfOrderNos = selfOrderNos;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public String getOrderOperationName() {
        return orderOperationName;
    }

    public void setOrderOperationName(String orderOperationName) {
        this.orderOperationName = orderOperationName;
    }

    public int getPendingOrderNo() {
        return pendingOrderNo;
    }

    public void setPendingOrderNo(int pendingOrderNo) {
        this.pendingOrderNo = pendingOrderNo;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public void setDishDelReason(String dishDelReason) {
        this.dishDelReason = dishDelReason;
    }

    public String getTableUids() {
        return tableUids;
    }

    public void setTableUids(String tableUids) {
        this.tableUids = tableUids;
    }

    /**
     * Leaves every field at its Java default: numbers are 0 and references are null, so
     * getProducts returns null rather than an empty list.
     */
    public FenleVex() {
    }

    /**
     * Sets only these six fields. amount, the fees, discount and selfOrderNos stay null, and cnt,
     * status, flag and pendingOrderNo stay 0. Both list arguments are kept by reference, not
     * copied.
     */
    public FenleVex(long uid, String datetime, String markNO, List<Product> products, SdkCustomer sdkCustomer,
                    List<SdkRestaurantTable> sdkRestaurantTables) {
        this.uid = uid;
        this.datetime = datetime;
        this.markNO = markNO;
        this.products = products;
        this.sdkCustomer = sdkCustomer;
        this.sdkRestaurantTables = sdkRestaurantTables;
    }
}
