/*
 * Groups cart lines under one id, name and type: a main Product, the member Products in
 * groupProducts, and quantity, subtotal and original price figures that callers set. Nothing here
 * derives those figures from the member lines, and nothing keeps mainProduct and groupProducts in
 * step.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkPromotionComboGroup;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A combo or promotion group of a cart: its main product, member products and totals.
 */
public class GroupProduct implements Serializable {

    /**
     * Primitive long, so an unset group id reads as 0.
     */
    private long groupUid;
    private String groupName;
    private String groupType;
    private BigDecimal groupQty;
    private BigDecimal groupSubtotal;
    private BigDecimal groupOriginalPrice;
    private Product mainProduct;
    private SdkPromotionComboGroup promotionComboGroup;
    /**
     * Starts as an empty list rather than null and has no setter. Members are added through
     * getGroupProducts, which returns this same list.
     */
    private List<Product> groupProducts = new ArrayList<>();

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setGroupQty(BigDecimal groupQty) {
        this.groupQty = groupQty;
    }

    public void setGroupSubtotal(BigDecimal groupSubtotal) {
        this.groupSubtotal = groupSubtotal;
    }

    public void setGroupOriginalPrice(BigDecimal groupOriginalPrice) {
        this.groupOriginalPrice = groupOriginalPrice;
    }

    public Product getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(Product mainProduct) {
        this.mainProduct = mainProduct;
    }

    public void setPromotionComboGroup(SdkPromotionComboGroup promotionComboGroup) {
        this.promotionComboGroup = promotionComboGroup;
    }

    public List<Product> getGroupProducts() {
        return groupProducts;
    }
}
