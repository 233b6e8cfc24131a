/*
 * Mutable record of one system notification: a long uid, an int type number, a title, content, and
 * a date-time kept as a plain string. Every field has a getter and setter with no checks, and
 * nothing here parses dateTime or limits typeNumber, so their format and range are whatever the
 * filler supplies.
 */
package cn.valririo.www.mo;

/**
 * A system notification that the sync delivers.
 */
public class SdkSystemNotification {

    private long uid;
    private int typeNumber;
    private String title;
    private String content;
    private String dateTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(int typeNumber) {
        this.typeNumber = typeNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
