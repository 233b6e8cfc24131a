/*
 * Holds one reservation as a serializable bean with plain getters and setters: time window,
 * customer, amounts, pay method, service object, store names and three lists for payments, held
 * tables and discount details. Times are kept as strings and amounts as BigDecimal, so no parsing
 * or arithmetic happens here. Some fields are one-way: areaNumber, markNumber and
 * serviceObjectEntityKey have only setters, while appointDiscount, restAmount, appointmentNo and
 * discountDetailDTOs have only getters.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.AppointmentPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A reservation (appointment) of a customer: when, for whom, its prepayment and the tables it
 * holds.
 */
public class Appointment implements Serializable {

    /**
     * Primitive ids, counts and codes read as 0 when never set.
     */
    private long uid;
    /**
     * status is a raw int code; nothing here checks its range.
     */
    private int status;
    private long beReservedorUid;
    /**
     * Date-times are kept as the text received; no format is checked here, so comparing or
     * ordering them is left to the caller.
     */
    private String beginDateTime;
    private String endDateTime;
    private long customerUid;
    private String customerName;
    private String customerTel;
    private String customerAddress;
    private String remarks;
    private String createdDatetime;
    private String updateDateTime;
    /**
     * The BigDecimal amounts have no default and stay null until set, so callers must check before
     * doing arithmetic.
     */
    private BigDecimal prepayAount;
    private BigDecimal appointAmount;
    private BigDecimal appointDiscount;
    private BigDecimal restAmount;
    /**
     * payMethodCode and payMethod are separate fields; nothing here keeps the code and its name
     * consistent.
     */
    private int payMethodCode;
    private String payMethod;
    /**
     * pickupType and appointmentType are raw int codes with no named constants here; 0 is their
     * unset value.
     */
    private int pickupType;
    private int appointmentType;
    private long areaNumber;
    private long markNumber;
    private String serviceObjectName;
    private int serviceObjectSex;
    private String serviceObjectTypeName;
    private long serviceObjectEntityKey;
    private String appointmentNo;
    private String sysAppointmentNo;
    private String pickupStoreName;
    private String storeName;
    /**
     * numberOfPeople is an int, so 0 covers both an empty party and an unset field.
     */
    private int numberOfPeople;
    /**
     * The lists start null, not empty. Java serialization of an Appointment also writes every
     * element, so each element must itself be serializable.
     */
    private List<AppointmentPayment> payments;
    private List<AppointmentTable> appointmentTables;
    private List<TicketDiscountDetailDto> discountDetailDTOs;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getBeReservedorUid() {
        return beReservedorUid;
    }

    public void setBeReservedorUid(long beReservedorUid) {
        this.beReservedorUid = beReservedorUid;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public BigDecimal getPrepayAount() {
        return prepayAount;
    }

    public void setPrepayAount(BigDecimal prepayAount) {
        this.prepayAount = prepayAount;
    }

    public BigDecimal getAppointAmount() {
        return appointAmount;
    }

    public void setAppointAmount(BigDecimal appointAmount) {
        this.appointAmount = appointAmount;
    }

    public BigDecimal getAppointDiscount() {
        return appointDiscount;
    }

    public BigDecimal getRestAmount() {
        return restAmount;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public int getPickupType() {
        return pickupType;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    public int getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(int appointmentType) {
        this.appointmentType = appointmentType;
    }

    /**
     * No getter exists for areaNumber, so it can be stored but not read back through this class's
     * methods.
     */
    public void setAreaNumber(long areaNumber) {
        this.areaNumber = areaNumber;
    }

    /**
     * markNumber likewise has a setter and no getter.
     */
    public void setMarkNumber(long markNumber) {
        this.markNumber = markNumber;
    }

    public String getServiceObjectName() {
        return serviceObjectName;
    }

    public void setServiceObjectName(String serviceObjectName) {
        this.serviceObjectName = serviceObjectName;
    }

    public int getServiceObjectSex() {
        return serviceObjectSex;
    }

    public void setServiceObjectSex(int serviceObjectSex) {
        this.serviceObjectSex = serviceObjectSex;
    }

    public String getServiceObjectTypeName() {
        return serviceObjectTypeName;
    }

    public void setServiceObjectTypeName(String serviceObjectTypeName) {
        this.serviceObjectTypeName = serviceObjectTypeName;
    }

    public void setServiceObjectEntityKey(long serviceObjectEntityKey) {
        this.serviceObjectEntityKey = serviceObjectEntityKey;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public void setSysAppointmentNo(String sysAppointmentNo) {
        this.sysAppointmentNo = sysAppointmentNo;
    }

    public String getPickupStoreName() {
        return pickupStoreName;
    }

    public void setPickupStoreName(String pickupStoreName) {
        this.pickupStoreName = pickupStoreName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

    /**
     * Returns the stored list itself, not a copy, so changes through it reach this appointment.
     */
    public List<AppointmentPayment> getPayments() {
        return payments;
    }

    public void setPayments(List<AppointmentPayment> payments) {
        this.payments = payments;
    }

    public List<AppointmentTable> getAppointmentTables() {
        return appointmentTables;
    }

    public void setAppointmentTables(List<AppointmentTable> appointmentTables) {
        this.appointmentTables = appointmentTables;
    }

    /**
     * Read-only here; the list is null unless filled by something other than this class's methods.
     */
    public List<TicketDiscountDetailDto> getDiscountDetailDTOs() {
        return discountDetailDTOs;
    }

    /** A table the reservation holds. */
    public static class AppointmentTable implements Serializable {
        /**
         * Reads as 0 when the entry carries no id.
         */
        private long restauranttableId;

        public long getRestauranttableId() {
            return restauranttableId;
        }
    }
}
