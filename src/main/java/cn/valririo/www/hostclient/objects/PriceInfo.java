/*
 * Plain serializable record of a priced entry: descriptive text fields, a numeric level and kind,
 * a serial number, a time value and two BigDecimal amounts, read and written through plain
 * accessors that apply no checks.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

public class PriceInfo implements Serializable {
    /**
     * Must stay fixed for previously serialized PriceInfo objects to read back; changing it makes
     * deserializing them fail.
     */
    private static final long serialVersionUID = 892289441618375810L;
    private long serialNo;
    private String name;
    private String description;
    private int level;
    private String size;
    private String color;
    private String spec;
    private String brand;
    private BigDecimal total = BigDecimal.ZERO;
    /**
     * Initialized from total, so both fields begin as the same BigDecimal.ZERO instance;
     * BigDecimal is immutable, so setPrice replaces only price and total keeps ZERO.
     */
    private BigDecimal price = total;
    private int kind;
    private long expireTime;
    private String unit;
    private String supplier;
    private String image;

    public void setSerialNo(long serialNo) {
        this.serialNo = serialNo;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getTotal() {
        return total;
    }


    public String getSize() {
        return size;
    }

    public String getBrand() {
        return brand;
    }

    public String getImage() {
        return image;
    }

    public String getUnit() {
        return unit;
    }

    public String getSpec() {
        return spec;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getLevel() {
        return level;
    }

    public String getColor() {
        return color;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getSerialNo() {
        return serialNo;
    }

    public String getSupplier() {
        return supplier;
    }

    public int getKind() {
        return kind;
    }


    /**
     * Null is accepted as well, in which case getPrice returns null instead of the ZERO default.
     */
    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /** The pending order the payment belongs to (column pendingOrderUid); same as expireTime. */
    public long getPendingOrderId() {
        return expireTime;
    }
}
