/*
 * Describes the combo package a ticket item belongs to: a string uid and a name, the quantity,
 * sell price and price as BigDecimal, and three long promotion uids. deepCopy makes an independent
 * copy by writing the object through Java serialization and reading it back. This keeps the
 * runtime subclass and its extra fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The combo package a ticket item was sold in: the package's quantity, price and promotion rule.
 */
public class TicketItemPackage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;
    private BigDecimal qty;
    private BigDecimal sellPrice;
    private BigDecimal price;
    private long promotionComboGroupUId;
    private long groupPromotionRuleUid;
    private long promotionRuleUid;

    public TicketItemPackage() {
    }

    /**
     * Sets only the quantity; the other object fields stay null and the long uids stay 0.
     */
    public TicketItemPackage(BigDecimal qty) {
        this.qty = qty;
    }

    /** A copy that shares nothing with this package (subclasses copy as themselves). */
    public TicketItemPackage deepCopy() {
        // The serialization round trip needs every field of this object, and of any subclass, to
        // be Serializable. A field that isn't makes writeObject throw NotSerializableException,
        // which is an IOException and is rethrown as IllegalStateException.
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
            out.writeObject(this);
            // Closing before toByteArray flushes the object stream's buffered bytes; without that,
            // reading could hit an incomplete stream.
            out.close();
            // The cast holds because readObject rebuilds an object of the same runtime class that
            // was written, and that class is this one or a subclass of it.
            return (TicketItemPackage) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (java.io.IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public long getPromotionComboGroupUId() {
        return promotionComboGroupUId;
    }

    public void setPromotionComboGroupUId(long promotionComboGroupUId) {
        this.promotionComboGroupUId = promotionComboGroupUId;
    }

    public long getGroupPromotionRuleUid() {
        return groupPromotionRuleUid;
    }

    public void setGroupPromotionRuleUid(long groupPromotionRuleUid) {
        this.groupPromotionRuleUid = groupPromotionRuleUid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

}
