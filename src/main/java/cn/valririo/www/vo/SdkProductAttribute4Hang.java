/*
 * Holds an attribute of a pending-order item, an id, a name and a price, as a plain serializable
 * bean.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An attribute of a pending-order item as the host sends it.
 */
public class SdkProductAttribute4Hang implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    /**
     * The price is kept as text, exactly as received. Nothing here parses or checks it.
     */
    private String price;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
