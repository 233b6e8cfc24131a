package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.OrderPayInfo;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A web (online/take-out) order header: source, state, times, customer and amounts.
 */
public class Productorder implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String orderNo;
    private String datetime;
    // 3 = done
    private Integer state;
    // e.g. ELEME_WAIMAI, MEITUAN_WAIMAI
    private String orderSource;
    private String subOrderSource;
    private String platType;
    private String allOrderSource;
    private long logisticsOrderUid;
    private int logisticsOrderType;
    private int businessType;
    private String daySeq;
    // 0 and 4 = delivered to the customer
    private Integer deliveryType;
    private String deliveryTime;
    private String reservationTime;
    private String customerNumber;
    private String customerName;
    private String customerTel;
    private String customerAddress;
    private String comment;
    private String sendWord;
    private int payType;
    private BigDecimal totalAmount;
    private BigDecimal shippingFee;
    private List<OrderPayInfo> orderPayinfos;

    public boolean isElemeWaimai() {
        return "ELEME_WAIMAI".equals(orderSource);
    }

    public boolean isMeituanWaimai() {
        return "MEITUAN_WAIMAI".equals(orderSource);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getSubOrderSource() {
        return subOrderSource;
    }

    public String getPlatType() {
        return platType;
    }

    public String getAllOrderSource() {
        return allOrderSource;
    }

    public void setAllOrderSource(String allOrderSource) {
        this.allOrderSource = allOrderSource;
    }

    public int getLogisticsOrderType() {
        return logisticsOrderType;
    }

    public void setLogisticsOrderType(int logisticsOrderType) {
        this.logisticsOrderType = logisticsOrderType;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSendWord() {
        return sendWord;
    }

    public void setSendWord(String sendWord) {
        this.sendWord = sendWord;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public List<OrderPayInfo> getOrderPayinfos() {
        return orderPayinfos;
    }

}
