/*
 * Holds customer-day settings: a type, a single day, a comma-separated day string and a point
 * multiple. getCustomerDayList merges the single day and the parsed string into a fresh list on
 * each call. The two flag checks test the type against 1 and 2 through DecimalUtils.intEquals.
 */
package app.checkout.model;

import app.util2.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PromotionFlags {

    /**
     * All four fields stay null until set.
     */
    private Integer customerDayType;
    private Integer customerDay;
    private String customerDays;
    private BigDecimal customerDayPointMultiple;

    /**
     * Builds a new list on each call: customerDay first, then each comma-separated value. For
     * example, customerDay 1 with "3,5" gives [1, 3, 5]. Duplicates are kept. Values are not trimmed,
     * so " 5" or "3,,5" throws NumberFormatException.
     */
    public List<Integer> getCustomerDayList() {
        List<Integer> results = new ArrayList<>();
        if (customerDay != null)
            results.add(customerDay);

        // A blank or whitespace-only customerDays adds nothing, so the list holds only customerDay
        // or is empty.
        if (customerDays != null && customerDays.trim().length() > 0) {
            String[] ids = customerDays.split(",");
            for (String id : ids) {
                results.add(Integer.parseInt(id));
            }
        }

        return results;
    }

    /**
     * Null until set; no default multiple is applied.
     */
    public BigDecimal getCustomerDayPointMultiple() {
        return customerDayPointMultiple;
    }


    /**
     * Returns false when customerDayType is null.
     */
    public boolean hasSecondFlag() {
        if (customerDayType == null)
            return false;
        return DecimalUtils.intEquals(customerDayType, 2);
    }

    /**
     * Same null handling as hasSecondFlag, but it tests for type 1 instead of 2.
     */
    public boolean hasFirstFlag() {
        if (customerDayType == null)
            return false;
        return DecimalUtils.intEquals(customerDayType, 1);
    }

    public void setCustomerDay(Integer customerDay) {
        this.customerDay = customerDay;
    }

    public void setCustomerDayPointMultiple(BigDecimal customerDayPointMultiple) {
        this.customerDayPointMultiple = customerDayPointMultiple;
    }

    public void setCustomerDayType(Integer customerDayType) {
        this.customerDayType = customerDayType;
    }

    public void setCustomerDays(String customerDays) {
        this.customerDays = customerDays;
    }
}
