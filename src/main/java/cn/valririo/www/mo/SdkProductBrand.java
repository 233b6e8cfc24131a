/*
 * Describes a product brand as a Serializable bean. Only uid and name have accessors; userId and
 * enable have neither getter nor setter here.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A product brand.
 */
public class SdkProductBrand implements Serializable {

    private long uid;
    private int userId;
    private String name;
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
