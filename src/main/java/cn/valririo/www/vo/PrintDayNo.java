/*
 * Links a printed day number to a ticket through the ticket uid, with its own uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The day number (pickup number) printed for a ticket.
 */
public class PrintDayNo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long ticketUid;
    /**
     * Text, so leading zeros survive; it has no getter or setter here, so it stays null unless
     * deserialization fills it.
     */
    private String dayNo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

}
