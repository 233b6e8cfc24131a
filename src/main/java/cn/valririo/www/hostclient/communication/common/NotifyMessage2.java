/*
 * Holds one notification as a plain bean: sender, action, title, extra, type code, content,
 * timestamp and version. Only title, type, content and timestamp have getters. The timestamp has
 * no setter, so it stays 0 on an object built through the setters alone.
 */
package cn.valririo.www.hostclient.communication.common;

public class NotifyMessage2 {
    private String action;
    private String sender;
    private String title;
    private String extra;
    /**
     * Plain int with no range check, so setType stores any value as given.
     */
    private int type;
    private String content;
    private long timestamp;
    private long version;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
