package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * How a ticket is delivered (in store, take-out, web order, ...); equal when the codes match.
 */
public class SdkTicketDeliveryType implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String name;

    public SdkTicketDeliveryType() {
    }

    public SdkTicketDeliveryType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SdkTicketDeliveryType && ((SdkTicketDeliveryType) o).code == code;
    }

    @Override
    public int hashCode() {
        return code;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
