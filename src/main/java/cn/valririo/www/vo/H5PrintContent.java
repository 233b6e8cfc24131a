/*
 * Carries every value a web-built receipt needs, already formatted as text. This covers store
 * details, order and serial numbers, times, cashier and guider, amounts and change, customer and
 * point details, the product lines in printLists and the prepaid cards in prepaidCardCosts. Every
 * amount is a String, so formatting and rounding must be done by whoever fills the object; nothing
 * here parses, sums or checks them. Many fields have only a getter and so are read-only through
 * this class; the rest have plain setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A receipt laid out by the web (H5) page, every value already as text, filled into the template tags.
 */
public class H5PrintContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String address;
    private String storeTel;
    /**
     * sn, serialNumber, orderNum and markNo are separate identifiers. Nothing here derives one
     * from another or checks that they belong to the same order.
     */
    private String sn;
    private String serialNumber;
    private String orderNum;
    private String markNo;
    /**
     * The times are plain text, so their layout is whatever the caller supplied. checkoutTime has
     * no setter, so it cannot be assigned through this class.
     */
    private String datetime;
    private String checkoutTime;
    private String printTime;
    private String reservationTime;
    private String deliveryType;
    private String peopleNum;
    private String cashierName;
    private String cashierNumber;
    private String guider;
    /**
     * dangkou, warehouseName and articleNumber have getters only, so they stay null on objects
     * filled through the setters.
     */
    private String dangkou;
    private String warehouseName;
    private String articleNumber;
    private String allCnt;
    /**
     * Every amount from originalAmount through arrearAmount is a string such as "12.50". The class
     * does no arithmetic between them, so relations such as originalAmount minus discountAmount
     * are never checked here. Amounts without setters (saveAmount, changeMoney, hasPayMoney,
     * finalPayment, arrearAmount) stay null unless assigned by other means.
     */
    private String originalAmount;
    private String discount;
    private String discountAmount;
    private String rounding;
    private String saveAmount;
    private String serviceFee;
    private String taxFee;
    private String surchargeAmount;
    private String takeMoney;
    private String changeMoney;
    private String changeSave;
    private String hasPayMoney;
    private String finalPayment;
    private String arrearAmount;
    private String payment;
    private String couponCode;
    private String customerName;
    /**
     * customerName2 is a separate read-only field. Setting customerName does not change it.
     */
    private String customerName2;
    private String customerNum;
    private String customerTel;
    /**
     * fuzzyPhoneNumber is read-only and independent of customerTel. Setting customerTel does not
     * update it, so the two can disagree.
     */
    private String fuzzyPhoneNumber;
    private String customerAddress;
    private String customerBalance;
    private String customerMoney;
    private String customerRewardPoint;
    private String reamindPoint;
    private String productNutrient;
    /**
     * Holds the product lines in print order. It is null until setPrintLists is called. The setter
     * keeps the caller's list itself, so later changes to that list show up on this receipt.
     */
    private List<H5PrintProductItem> printLists;
    /**
     * The prepaid cards used on the receipt. There is no setter, so this list cannot be assigned
     * through this class.
     */
    private List<PrepaidCard> prepaidCardCosts;

    /** A prepaid card used on the receipt (card number, balance, amount). */
    public static class PrepaidCard extends PrepaidCardCost {
        /**
         * A Serializable subclass needs its own serialVersionUID. Without one, the JVM computes an
         * id from the class shape, so a later edit could stop stored objects from being read.
         */
        private static final long serialVersionUID = 1L;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public void setStoreTel(String storeTel) {
        this.storeTel = storeTel;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getMarkNo() {
        return markNo;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getCheckoutTime() {
        return checkoutTime;
    }

    public String getPrintTime() {
        return printTime;
    }

    public void setPrintTime(String printTime) {
        this.printTime = printTime;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public String getCashierNumber() {
        return cashierNumber;
    }

    public String getGuider() {
        return guider;
    }

    public void setGuider(String guider) {
        this.guider = guider;
    }

    public String getDangkou() {
        return dangkou;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public String getAllCnt() {
        return allCnt;
    }

    public void setAllCnt(String allCnt) {
        this.allCnt = allCnt;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(String originalAmount) {
        this.originalAmount = originalAmount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getRounding() {
        return rounding;
    }

    public void setRounding(String rounding) {
        this.rounding = rounding;
    }

    public String getSaveAmount() {
        return saveAmount;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(String taxFee) {
        this.taxFee = taxFee;
    }

    public String getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(String surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public String getTakeMoney() {
        return takeMoney;
    }

    public void setTakeMoney(String takeMoney) {
        this.takeMoney = takeMoney;
    }

    public String getChangeMoney() {
        return changeMoney;
    }

    public String getChangeSave() {
        return changeSave;
    }

    public void setChangeSave(String changeSave) {
        this.changeSave = changeSave;
    }

    public String getHasPayMoney() {
        return hasPayMoney;
    }

    public String getFinalPayment() {
        return finalPayment;
    }

    public String getArrearAmount() {
        return arrearAmount;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerName2() {
        return customerName2;
    }

    public String getCustomerNum() {
        return customerNum;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getFuzzyPhoneNumber() {
        return fuzzyPhoneNumber;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerBalance() {
        return customerBalance;
    }

    public String getCustomerMoney() {
        return customerMoney;
    }

    public String getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public void setCustomerRewardPoint(String customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public String getReamindPoint() {
        return reamindPoint;
    }

    public String getProductNutrient() {
        return productNutrient;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this receipt.
     */
    public List<H5PrintProductItem> getPrintLists() {
        return printLists;
    }

    public void setPrintLists(List<H5PrintProductItem> printLists) {
        this.printLists = printLists;
    }

    /**
     * Nothing in this class assigns this field, so on objects built with new and the setters it
     * returns null. Callers must handle that case.
     */
    public List<PrepaidCard> getPrepaidCardCosts() {
        return prepaidCardCosts;
    }

}
