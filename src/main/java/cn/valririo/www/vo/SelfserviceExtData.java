/*
 * Serializable holder of two hot-pot attributes of an order item: a free-text type string with a
 * getter and setter, and a base-product flag that stays false until setIsHotpotBaseProduct is
 * called.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Extra data of a self-service (hot pot) order item.
 */
public class SelfserviceExtData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String hotpotType;
    private boolean isHotpotBaseProduct;

    public void setIsHotpotBaseProduct(boolean isHotpotBaseProduct) {
        this.isHotpotBaseProduct = isHotpotBaseProduct;
    }

    public String getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(String hotpotType) {
        this.hotpotType = hotpotType;
    }

}
