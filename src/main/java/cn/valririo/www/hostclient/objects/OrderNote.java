/*
 * Serializable wrapper for one note string, readable but not settable here.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

public class OrderNote implements Serializable {

    private static final long serialVersionUID = -7609782088693327557L;
    private String note;

    public String getNote() {
        return this.note;
    }
}
