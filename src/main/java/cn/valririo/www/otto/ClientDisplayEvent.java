package cn.valririo.www.otto;

/**
 * Asks the customer display to refresh; type says what changed (15 store info).
 */
public class ClientDisplayEvent {
    private int type;

    public ClientDisplayEvent() {
    }

    public ClientDisplayEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
