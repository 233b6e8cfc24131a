/*
 * Display options of one category in the cashier: its uid and category object, order, discount,
 * flags hiding it from the client and the e-shop, an e-shop display name, and a reference to a
 * parent SdkCategoryOption. The e-shop name has two getter and setter pairs that read and write
 * the same field. The parent reference has only a setter here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * How a category shows in the cashier: order, discount, visibility, and its parent option.
 */
public class SdkCategoryOption implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from sdkCategory; nothing here keeps this uid and that object's uid in step.
     */
    private long categoryUid;
    private SdkCategory sdkCategory;
    /**
     * This option's own order, separate from the sort value held in SdkCategory.
     */
    private int categoryOrder;
    /**
     * BigDecimal, null until set.
     */
    private BigDecimal discount;
    private boolean hideFromClient;
    private boolean hideFromEShop;
    private String eShopDisplayName;
    /**
     * Holding the parent object means default serialization of an option also writes its whole
     * parent chain.
     */
    private SdkCategoryOption parentCategoryOption;

    /**
     * The bean name for a field whose second letter is upper case (eShop...), so bean tools read
     * the eShopDisplayName property through it.
     */
    public String geteShopDisplayName() {
        return eShopDisplayName;
    }

    public void seteShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }

    // the same property under the name Kotlin gives it
    public String getEShopDisplayName() {
        // Delegates to the other getter, so both names return the same value; a change in
        // behaviour of one pair must be made in the other too.
        return geteShopDisplayName();
    }

    public void setEShopDisplayName(String eShopDisplayName) {
        // Writes through the other setter, so both pairs share one field.
        seteShopDisplayName(eShopDisplayName);
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public boolean getHideFromClient() {
        return hideFromClient;
    }

    public void setHideFromClient(boolean hideFromClient) {
        this.hideFromClient = hideFromClient;
    }

    public boolean getHideFromEShop() {
        return hideFromEShop;
    }

    public void setHideFromEShop(boolean hideFromEShop) {
        this.hideFromEShop = hideFromEShop;
    }

    public void setParentCategoryOption(SdkCategoryOption parentCategoryOption) {
        this.parentCategoryOption = parentCategoryOption;
    }

}
