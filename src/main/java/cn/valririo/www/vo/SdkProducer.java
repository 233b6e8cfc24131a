/*
 * Holds a producer's uid and name. equals is not overridden, so two instances with the same uid
 * stay distinct in sets and lists.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The staff member who made (produced) the goods.
 */
public class SdkProducer implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;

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
