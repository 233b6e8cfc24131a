/*
 * A product category with uid, parent uid, name, enable flag and sort value. Equality and hash go
 * by uid only, so a set of categories holds one entry per uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A product category.
 */
public class SdkCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    /**
     * Only the parent's id is stored; turning it into a category object is left to callers.
     */
    private long parentUid;
    private String name;
    private int enable;
    /**
     * Read through getCategoryOrder but has no setter, so it stays 0 unless deserialization fills
     * it.
     */
    private int sortValue;

    public SdkCategory() {
    }

    public SdkCategory(long uid) {
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        // Compares uid only: two categories built with the no-arg constructor both have uid 0 and
        // are equal until a uid is set.
        return o instanceof SdkCategory && ((SdkCategory) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getParentUid() {
        return parentUid;
    }

    public void setParentUid(long parentUid) {
        this.parentUid = parentUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The category's place in the category list (column sortValue). */
    public int getCategoryOrder() {
        return sortValue;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

}
