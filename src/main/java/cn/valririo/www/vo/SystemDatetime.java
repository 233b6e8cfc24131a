/*
 * Serializable holder of two server time strings, systeTime and serverTime. Both are kept as
 * unparsed text, neither is checked or converted, and each stays null unless set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The server time (system/querySystemTime/ and the cashier sign-in answer).
 */
public class SystemDatetime implements Serializable {
    private static final long serialVersionUID = 1L;

    private String systeTime;
    private String serverTime;

    public String getSysteTime() {
        return systeTime;
    }

    public void setSysteTime(String systeTime) {
        this.systeTime = systeTime;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

}
