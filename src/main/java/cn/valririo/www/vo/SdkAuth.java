/*
 * A permission id paired with its name, set once in the constructor and read through getters, with
 * no setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A cashier permission (auth) id and its name.
 */
public class SdkAuth implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;

    /**
     * Keeps name as given, null included.
     */
    public SdkAuth(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

}
