package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * Extra data of a ticket (e-invoice upload state and carrier code).
 */
public class TicketExt implements Serializable {

    private int isTwInvoiceUploadSuccess;
    private String twVehicleCode;

    public int getIsTwInvoiceUploadSuccess() {
        return isTwInvoiceUploadSuccess;
    }

    public String getTwVehicleCode() {
        return twVehicleCode;
    }
}
