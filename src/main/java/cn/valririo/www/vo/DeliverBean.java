/*
 * Names one delivery way with its int type. The only constructor takes both values, so every
 * instance starts with a name and a type; the setters may change them later.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A delivery way offered at checkout: its name and type number.
 */
public class DeliverBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int type;

    public DeliverBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
