package cn.valririo.www.mo;

/**
 * A queued AI command (the message JSON) waiting to run.
 */
public class LearnedListManagement {

    private long id;
    private long uid;
    private String json;
    private int state;

    public long getId() {
        return id;
    }

    public String getJson() {
        return json;
    }
}
