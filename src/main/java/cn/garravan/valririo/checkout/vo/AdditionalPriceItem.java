/*
 * Holds one priced extra line with its quantity, amount, basket quantities and discounted figures.
 * initDiscounted derives the amount and the starting discounted values from price, quantity and
 * basketUnitQty, and the per-unit getters divide them back by basketUnitQty. getMatchKey builds a
 * grouping string and caches it, and no setter clears that cache. So after changing key, price,
 * enjoyDiscount, packageUid or basketUnitQty, callers must call clearMatchKey.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import app.checkout.model.SaleItemState;

import app.util2.DecimalUtils;

public class AdditionalPriceItem implements Cloneable, Serializable {
    private boolean fixedPrice;
    private String key;
    private String matchKey;
    private BigDecimal money;
    private long packageUid;
    private SaleItemState partRule;
    /**
     * Null until setPrice is called. Before then initDiscounted throws NullPointerException, and
     * getMatchKey writes the text null.
     */
    private BigDecimal price;
    private BigDecimal quantity = BigDecimal.ZERO;
    /**
     * 默认不参与折扣
     */
    private boolean enjoyDiscount = false;
    private PropertyBag propertyBag = new PropertyBag();
    /**
     * basketUnitQty stays zero until it is set, and at zero both per-unit getters throw
     * ArithmeticException on the division.
     */
    private BigDecimal basketUnitQty = BigDecimal.ZERO;
    private BigDecimal basketQuantity = BigDecimal.ZERO;
    private BigDecimal basketPrice = BigDecimal.ZERO;

    private BigDecimal discountedPrice = BigDecimal.ZERO;
    private BigDecimal discountedMoney = BigDecimal.ZERO;
    private BigDecimal discountedTaxPrice = BigDecimal.ZERO;
    private BigDecimal discountedTaxMoney = BigDecimal.ZERO;


    /**
     * Joins key, price, enjoyDiscount, packageUid and DecimalUtils.toStrippedPlainString of
     * basketUnitQty, each followed by a semicolon. The result is kept until clearMatchKey. Price
     * goes in through BigDecimal.toString, so 2.5 and 2.50 give different keys.
     */
    public String getMatchKey() {
        if (matchKey == null) {
            matchKey = key + ";" + price + ";" + enjoyDiscount + ";" + packageUid + ";" + DecimalUtils.toStrippedPlainString(this.basketUnitQty) + ";";
        }
        return matchKey;
    }


    /**
     * With price 2.50, quantity 3 and basketUnitQty 2, money becomes DecimalUtils.roundMoney of
     * 7.50 and also seeds discountedMoney. discountedPrice becomes DecimalUtils.scale6 of 5.00.
     * The tax figures are left unchanged.
     */
    public void initDiscounted() {
        this.money = DecimalUtils.roundMoney(this.price.multiply(this.quantity));
        this.discountedPrice = DecimalUtils.scale6(this.price.multiply(this.basketUnitQty));
        this.discountedMoney = this.money;
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares propertyBag and partRule with the
     * original and keeps any cached matchKey. On CloneNotSupportedException it prints the stack
     * trace and returns null.
     */
    @Override
    public AdditionalPriceItem clone() {
        AdditionalPriceItem o = null;

        try {
            o = (AdditionalPriceItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }

    public void clearMatchKey() {
        this.matchKey = null;
    }

    public BigDecimal getBasketPrice() {
        return basketPrice;
    }

    public BigDecimal getBasketQuantity() {
        return basketQuantity;
    }

    public BigDecimal getBasketUnitQty() {
        return basketUnitQty;
    }

    public BigDecimal getDiscountedMoney() {
        return discountedMoney;
    }

    public BigDecimal getDiscountedPrice() {
        return discountedPrice;
    }

    public BigDecimal getDiscountedTaxMoney() {
        return discountedTaxMoney;
    }

    public BigDecimal getDiscountedTaxPrice() {
        return discountedTaxPrice;
    }

    public String getKey() {
        return key;
    }

    public BigDecimal getMoney() {
        return money;
    }

    /**
     * Divides at DecimalUtils.divideScale with HALF_UP before scaling; for example, a
     * discountedPrice of 5.00 over 2 gives 2.50.
     */
    public BigDecimal getOneDiscountedPrice(){
        return DecimalUtils.scale6(discountedPrice.divide(basketUnitQty, DecimalUtils.divideScale, RoundingMode.HALF_UP));
    }

    /**
     * Does the same division on the tax price, which changes only through setDiscountedTaxPrice.
     */
    public BigDecimal getOneDiscountedTaxPrice(){
        return DecimalUtils.scale6(discountedTaxPrice.divide(basketUnitQty, DecimalUtils.divideScale, RoundingMode.HALF_UP));
    }

    public long getPackageUid() {
        return packageUid;
    }

    public SaleItemState getPartRule() {
        return partRule;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public PropertyBag getPropertyBag() {
        return propertyBag;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public boolean isEnjoyDiscount() {
        return enjoyDiscount;
    }

    public boolean isFixedPrice() {
        return fixedPrice;
    }

    public void setBasketPrice(BigDecimal basketPrice) {
        this.basketPrice = basketPrice;
    }

    public void setBasketQuantity(BigDecimal basketQuantity) {
        this.basketQuantity = basketQuantity;
    }

    public void setBasketUnitQty(BigDecimal basketUnitQty) {
        this.basketUnitQty = basketUnitQty;
    }

    public void setDiscountedMoney(BigDecimal discountedMoney) {
        this.discountedMoney = discountedMoney;
    }

    public void setDiscountedPrice(BigDecimal discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public void setDiscountedTaxMoney(BigDecimal discountedTaxMoney) {
        this.discountedTaxMoney = discountedTaxMoney;
    }

    public void setDiscountedTaxPrice(BigDecimal discountedTaxPrice) {
        this.discountedTaxPrice = discountedTaxPrice;
    }

    public void setEnjoyDiscount(boolean enjoyDiscount) {
        this.enjoyDiscount = enjoyDiscount;
    }

    public void setFixedPrice(boolean fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public void setPartRule(SaleItemState partRule) {
        this.partRule = partRule;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setPropertyBag(PropertyBag propertyBag) {
        this.propertyBag = propertyBag;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
