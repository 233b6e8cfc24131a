/*
 * Adds to HangJob a socket order, a mark number and a split flag. HangJob is not Serializable, so
 * Java serialization of this class skips type and versionType, and they come back as 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A hang order received over the older LAN link.
 */
public class HangTicket extends HangJob implements Serializable {

    private SocketHangOrder sdkSocketOrder;
    private String markNO;
    private boolean splitAction;

    public SocketHangOrder getSdkSocketOrder() {
        return sdkSocketOrder;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public boolean isSplitAction() {
        return splitAction;
    }
}
