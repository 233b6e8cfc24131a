/*
 * Holds one product option, such as a taste, with its name, price text, code, selected count and
 * discount figures. getAttributeName(true) adds the count to the name. reloadAttributeIfNoCode
 * fills a missing code from the stored attribute table by uid. deepCopy gives an independent
 * instance so one line's option can change without touching another's.
 */
package cn.valririo.www.vo;

import app.db.tables.ProductAttributeDao;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A taste/option (attribute) of a product, e.g. "less sugar", with its extra price and quantity.
 */
public class SdkProductAttribute implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long packageUid;
    private String attributeName;
    // extra price, as text
    private String attributeValue;
    private String originalAttributeValue;
    private String attributeCode;
    /**
     * An Integer, so null means unset.
     */
    private Integer fixedPrice;
    private int sortValue;
    /**
     * The count used by the name formatting. It is separate from the decimal quantity below.
     */
    private int selectedQty;
    private BigDecimal quantity;
    private BigDecimal discountPrice;
    private BigDecimal discountMoney;

    public String getAttributeName() {
        return attributeName;
    }

    /** The name, followed by "X" and the quantity when withQty and more than one is chosen. */
    public String getAttributeName(boolean withQty) {
        // Example: name "Sugar" with selectedQty 3 gives "SugarX3". With selectedQty 1 or 0, or
        // withQty false, the bare name is returned.
        if (withQty && selectedQty > 1) {
            return attributeName + "X" + selectedQty;
        }
        return attributeName;
    }

    /** Takes the code from the stored attribute when this copy has none. */
    public void reloadAttributeIfNoCode() {
        // Queries only when the code is null or empty and uid is not 0. A copy that already has a
        // code, or an attribute with uid 0, never touches the table.
        if ((attributeCode == null || attributeCode.isEmpty()) && uid != 0) {
            // Each qualifying call runs a query. If the stored row also lacks a code, the field
            // stays null or empty.
            List<SdkProductAttribute> stored = ProductAttributeDao.getInstance().query("uid=?", new String[]{uid + ""});
            if (stored != null && !stored.isEmpty()) {
                attributeCode = stored.get(0).attributeCode;
            }
        }
    }

    /**
     * Copies every field one by one. The Strings, Integer and BigDecimals are immutable, so
     * sharing them is harmless. A field added to the class must also be added here, or copies will
     * lose it.
     */
    public SdkProductAttribute deepCopy() {
        SdkProductAttribute copy = new SdkProductAttribute();
        copy.uid = uid;
        copy.packageUid = packageUid;
        copy.attributeName = attributeName;
        copy.attributeValue = attributeValue;
        copy.originalAttributeValue = originalAttributeValue;
        copy.attributeCode = attributeCode;
        copy.fixedPrice = fixedPrice;
        copy.sortValue = sortValue;
        copy.selectedQty = selectedQty;
        copy.quantity = quantity;
        copy.discountPrice = discountPrice;
        copy.discountMoney = discountMoney;
        return copy;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getOriginalAttributeValue() {
        return originalAttributeValue;
    }

    public void setOriginalAttributeValue(String originalAttributeValue) {
        this.originalAttributeValue = originalAttributeValue;
    }

    public String getAttributeCode() {
        return attributeCode;
    }

    public Integer getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(Integer fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    public int getSelectedQty() {
        return selectedQty;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

}
