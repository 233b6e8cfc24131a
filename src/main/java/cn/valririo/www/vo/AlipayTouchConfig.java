/*
 * Touch-pay settings for the shop: whether it is on the white list (settable here but with no
 * getter) and an int enable flag.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Settings of Alipay touch (NFC) pay.
 */
public class AlipayTouchConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean inWhiteList;
    private int enable;

    public void setInWhiteList(boolean inWhiteList) {
        this.inWhiteList = inWhiteList;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

}
