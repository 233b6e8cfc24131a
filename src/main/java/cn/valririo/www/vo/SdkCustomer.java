/*
 * A shop member as a Serializable and Cloneable bean: number, name and contact texts, birthday and
 * creation date as text, discount, points, stored money, amount owed, enable flag, member category
 * and a map of archive fields. clone is Object's shallow copy, so the copy shares the category
 * object and the archive map with the original. String and BigDecimal fields cannot change, so
 * only changes made inside the category or the map show through both.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * A member (customer) of the shop.
 */
public class SdkCustomer implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String number;
    private String name;
    private String tel;
    private String address;
    private String birthday;
    private String createdDate;
    // percent, 100 = no discount
    private BigDecimal discount;
    /**
     * Points and money are BigDecimal and null until set, so arithmetic on them needs a null check
     * first.
     */
    private BigDecimal point;
    private BigDecimal money;
    /**
     * Has only a getter here, so it stays null unless deserialization fills it.
     */
    private BigDecimal amountInArrear;
    private int enable;
    private SdkCustomerCategory sdkCustomerCategory;
    /**
     * Declared as HashMap, not Map, so a value set must be a HashMap; it has only a getter, which
     * returns the map itself, not a copy.
     */
    private HashMap<String, String> customerArchives;

    public SdkCustomer() {
    }

    public SdkCustomer(long uid) {
        this.uid = uid;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by value: afterwards each customer changes its own uid or
        // name alone, but both hold the same category and archives objects.
        return super.clone();
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Setter only; the text format is whatever the caller writes.
     */
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public BigDecimal getAmountInArrear() {
        return amountInArrear;
    }

    public SdkCustomerCategory getSdkCustomerCategory() {
        return sdkCustomerCategory;
    }

    public void setSdkCustomerCategory(SdkCustomerCategory sdkCustomerCategory) {
        this.sdkCustomerCategory = sdkCustomerCategory;
    }

    public HashMap<String, String> getCustomerArchives() {
        return customerArchives;
    }

}
