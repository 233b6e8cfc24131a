/*
 * Holds a promotion rule as a serializable bean: a row id, its uid, a sort value, a name and a use
 * type.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A promotion rule as stored for reports and receipts.
 */
public class SdkPromotionRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long uid;
    /**
     * Sort value and use type are boxed, so either can be null and must be checked before
     * unboxing.
     */
    private Integer sortValue;
    private String name;
    private Integer useType;

    public SdkPromotionRule() {
    }

    /**
     * Sets only the uid, leaving id at 0 and the other fields null.
     */
    public SdkPromotionRule(long uid) {
        this.uid = uid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getUseType() {
        return useType;
    }

    public void setUseType(Integer useType) {
        this.useType = useType;
    }

}
