/*
 * Serializable, mutable record of one guider: a numeric uid, a display name and a job number kept
 * as a string, each with a plain getter and setter and no checks. Ticket holds a list of these in
 * saleGuiderList.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A guider (sales assistant) credited on a ticket.
 */
public class SdkSaleGuider implements Serializable {

    private long guiderUid;
    private String guiderName;
    private String guiderJobNumber;

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }

    public String getGuiderJobNumber() {
        return guiderJobNumber;
    }

    public void setGuiderJobNumber(String guiderJobNumber) {
        this.guiderJobNumber = guiderJobNumber;
    }
}
