package cn.valririo.www.otto;

/**
 * Sorting tasks changed; type 1 means new tasks arrived.
 */
public class SortingTaskEvent {
    private int type;

    public SortingTaskEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
