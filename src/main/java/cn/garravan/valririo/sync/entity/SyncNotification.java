/*
 * Holds one notification row: uid, title, message, a print flag and two date-times kept as
 * Strings, each with a plain getter and setter.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A notification from head office; clientPrintNotify 1 asks the till to print it.
 */
public class SyncNotification extends Entity {

    private long uid;
    private String title;
    private String message;
    /**
     * A short, so setClientPrintNotify needs a short argument; the class itself acts on no value
     * and reads 0 when never set.
     */
    private short clientPrintNotify;
    /**
     * Both date-times are plain Strings; the class neither parses nor compares them, so deciding
     * whether a notification has ended means parsing endDatetime outside this class.
     */
    private String endDatetime;
    private String createdDatetime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public short getClientPrintNotify() {
        return clientPrintNotify;
    }

    public void setClientPrintNotify(short clientPrintNotify) {
        this.clientPrintNotify = clientPrintNotify;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }
}
