/*
 * Holds one product line of a web-built receipt, with every value as preformatted text: name,
 * barcode, spec, attribute, unit, prices with and without tax, discount, quantity, totals, tax,
 * color and size, guider and combo details. Only some fields have setters; the rest are read-only
 * through this class. The public comboUid field is read and written directly, without accessors.
 * H5SuperPrintContent.WindowItem.ProductItem extends this class, so window lines carry the same
 * fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A product line of a receipt laid out by the web (H5) page, every value already as text.
 */
public class H5PrintProductItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String productName;
    private String barcode;
    private String specification;
    private String attributeName;
    private String productUnit;
    /**
     * price, priceWithoutTax and dstPrice are independent strings. The class never derives one
     * from another or from taxFee, so they agree only if the caller made them agree.
     */
    private String price;
    private String priceWithoutTax;
    private String dstPrice;
    private String discount;
    /**
     * num is text, so a quantity like "1.5" keeps the caller's exact format, and nothing here
     * checks that it is numeric.
     */
    private String num;
    /**
     * totalAmount and originalItemAmount are separate strings. Nothing computes the total from
     * price and num, so a line of 2 at "3.00" shows whatever total was set, not "6.00".
     */
    private String totalAmount;
    private String originalItemAmount;
    private String taxFee;
    private String colorSizes;
    private String guider;
    private String comboInfo;

    // lines of one combo share it; the combo heading prints once
    public String comboUid;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getSpecification() {
        return specification;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public String getDstPrice() {
        return dstPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getNum() {
        return num;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getOriginalItemAmount() {
        return originalItemAmount;
    }

    public String getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(String taxFee) {
        this.taxFee = taxFee;
    }

    public String getColorSizes() {
        return colorSizes;
    }

    public String getGuider() {
        return guider;
    }

    public void setGuider(String guider) {
        this.guider = guider;
    }

    public String getComboInfo() {
        return comboInfo;
    }

}
