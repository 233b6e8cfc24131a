package cn.valririo.www.otto;

/**
 * A step of the AI study data sync; type 7 means new study data was loaded.
 */
public class AiEvent {
    private int type;

    public AiEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
