/*
 * Carries a receipt grouped by pickup window. The order-level text covers company, order and mark
 * numbers, time, delivery type, item count and amounts. printLists holds WindowItem entries, each
 * with a window name and its ProductItem lines. ProductItem extends H5PrintProductItem without
 * adding fields, so a window's lines have the same text fields as an ordinary receipt line. Every
 * amount is preformatted text, and nothing here computes or checks them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A "super" receipt laid out by the web (H5) page: the order split by pickup window.
 */
public class H5SuperPrintContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String company;
    private String orderNum;
    private String markNo;
    private String datetime;
    private String deliveryType;
    /**
     * allCnt is a string such as "3", not a number. It is not checked against the number of
     * product lines in printLists.
     */
    private String allCnt;
    /**
     * originalAmount, discountAmount, takeMoney and payment are stored as given. No relation
     * between them is enforced here.
     */
    private String originalAmount;
    private String discountAmount;
    private String takeMoney;
    private String payment;
    /**
     * This is null until setPrintLists runs. The setter stores the caller's list by reference, so
     * later edits to that list change this receipt.
     */
    private List<WindowItem> printLists;

    /** The products to fetch at one pickup window. */
    public static class WindowItem implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * WindowItem has no setters, so code using it can only read windowName and product. On a
         * WindowItem built with new, both stay null.
         */
        private String windowName;
        private List<ProductItem> product;

        public String getWindowName() {
            return windowName;
        }

        public List<ProductItem> getProduct() {
            return product;
        }

        /**
         * Adds nothing to H5PrintProductItem, so its fields, including the public comboUid, behave
         * exactly as on an ordinary receipt line. Its own serialVersionUID fixes the serialized
         * form of this nested class.
         */
        public static class ProductItem extends H5PrintProductItem {
            private static final long serialVersionUID = 1L;
        }
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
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

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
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

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getTakeMoney() {
        return takeMoney;
    }

    public void setTakeMoney(String takeMoney) {
        this.takeMoney = takeMoney;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public List<WindowItem> getPrintLists() {
        return printLists;
    }

    public void setPrintLists(List<WindowItem> printLists) {
        this.printLists = printLists;
    }

}
