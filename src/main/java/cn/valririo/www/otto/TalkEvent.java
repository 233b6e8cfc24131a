package cn.valririo.www.otto;

/**
 * A cloud intercom message (its JSON as synced).
 */
public class TalkEvent {
    private String json;

    public TalkEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
