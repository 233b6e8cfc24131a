/*
 * Pairs an order type code with a print type code and a visible flag, as a Serializable bean with
 * getters and setters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Which order types a printer prints (by order source).
 */
public class OrderPrintTypeRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private int orderType;
    private int printType;
    /**
     * Boxed Boolean, so it has three states: true, false and null when never set; writing if
     * (getVisible()) throws on null.
     */
    private Boolean visible;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

}
