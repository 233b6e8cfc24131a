/*
 * Carries a shop's e-invoice registration for use abroad as a plain bean: a platform code, the
 * company name, its registration and tax numbers, contact email, three address lines, telephone, a
 * status and two system times. Each of its eighteen fields has a getter and a setter that store
 * and return the value as given, with no checks or trimming, so empty or null strings pass through
 * unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

/**
 * The shop's e-invoice settings abroad.
 */
public class SyncInvoiceUserSettingForInternational extends Entity {

    /**
     * Primitive long and int, so a record built but never filled reports uid 0 and userId 0 rather
     * than null.
     */
    private long uid;
    private int userId;
    /**
     * An int code for the invoice platform; the class attaches no meaning to any value and reads 0
     * when never set.
     */
    private int invoicePlatform;
    private String companyName;
    /**
     * Identifiers are held as Strings, so leading zeros and letters survive; a number such as 0123
     * stays "0123" rather than becoming 123.
     */
    private String businessRegistrationNumber;
    private String taxIdentificationNumber;
    /**
     * Kept exactly as given; nothing here checks its length or format.
     */
    private String msicCode;
    private String businessActivityDescription;
    private String sstRegistrationNo;
    private String tourismTaxRegistrationNumber;
    /**
     * Stored as given; no address format is checked.
     */
    private String email;
    /**
     * The address is split over three free-text lines that the class never joins; a caller
     * printing it must combine addressLine1 to addressLine3 itself and skip any that are null.
     */
    private String addressLine1;
    private String addressLine2;
    private String addressLine3;
    /**
     * A String, so a leading + or 0 in the number is kept.
     */
    private String telephoneNumber;
    /**
     * An int status with no meaning attached in this class; it reads 0 when never set.
     */
    private int status;
    /**
     * java.util.Date is mutable and the getters return the stored object, so calling setTime on a
     * returned date changes this record too.
     */
    private Date sysCreateTime;
    private Date sysUpdateTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getInvoicePlatform() {
        return invoicePlatform;
    }

    public void setInvoicePlatform(int invoicePlatform) {
        this.invoicePlatform = invoicePlatform;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBusinessRegistrationNumber() {
        return businessRegistrationNumber;
    }

    public void setBusinessRegistrationNumber(String businessRegistrationNumber) {
        this.businessRegistrationNumber = businessRegistrationNumber;
    }

    public String getTaxIdentificationNumber() {
        return taxIdentificationNumber;
    }

    public void setTaxIdentificationNumber(String taxIdentificationNumber) {
        this.taxIdentificationNumber = taxIdentificationNumber;
    }

    public String getMsicCode() {
        return msicCode;
    }

    public void setMsicCode(String msicCode) {
        this.msicCode = msicCode;
    }

    public String getBusinessActivityDescription() {
        return businessActivityDescription;
    }

    public void setBusinessActivityDescription(String businessActivityDescription) {
        this.businessActivityDescription = businessActivityDescription;
    }

    public String getSstRegistrationNo() {
        return sstRegistrationNo;
    }

    public void setSstRegistrationNo(String sstRegistrationNo) {
        this.sstRegistrationNo = sstRegistrationNo;
    }

    public String getTourismTaxRegistrationNumber() {
        return tourismTaxRegistrationNumber;
    }

    public void setTourismTaxRegistrationNumber(String tourismTaxRegistrationNumber) {
        this.tourismTaxRegistrationNumber = tourismTaxRegistrationNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getSysCreateTime() {
        return sysCreateTime;
    }

    public void setSysCreateTime(Date sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public Date getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(Date sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
