/*
 * A serializable bean describing one alliance coupon: its name, issuing company and address, and
 * its validity window as start and end dates. Each field has a plain getter and setter, and
 * nothing is checked or converted.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A coupon of an alliance (partner shop) promotion.
 */
public class AlliancePromotionCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String company;
    private String address;
    /**
     * Both dates are kept as the text received and are never parsed here, so comparing them is
     * left to callers.
     */
    private String startDate;
    private String endDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

}
