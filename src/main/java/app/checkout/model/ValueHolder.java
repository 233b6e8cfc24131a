package app.checkout.model;

/**
 * Holds a single long, which is 0 until set. MemberOrderSummary keeps a list of these.
 */
public class ValueHolder {

    private long value;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
