/*
 * Holds a product's clothing label data: material, origin, standard, STC and tag price. Only
 * productUid and material have setters, so the other fields are read-only here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The clothing label facts of a product.
 */
public class SdkProductAttributeForClothing implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private String material;
    private String originalPlace;
    private String performStandard;
    /**
     * The field keeps its uppercase name, and its getter is getSTC to match.
     */
    private String STC;
    /**
     * Kept as BigDecimal for exact money values. It has no setter in the class.
     */
    private BigDecimal tagPrice;

    public String getSTC() {
        return STC;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getOriginalPlace() {
        return originalPlace;
    }

    public String getPerformStandard() {
        return performStandard;
    }

    public BigDecimal getTagPrice() {
        return tagPrice;
    }

}
