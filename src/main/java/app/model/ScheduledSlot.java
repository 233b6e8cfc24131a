/*
 * A TimedEntry with status, quantity and discount values, built from the three values that the
 * superclass constructor takes.
 */
package app.model;

public class ScheduledSlot extends TimedEntry {
    /**
     * A fixed value keeps the serialized form compatible when the class changes.
     */
    private static final long serialVersionUID = 2526041346861184214L;

    /**
     * New slots start with status 1, quantity 0 and discount 0.
     */
    private int status = 1;
    private int quantity;
    private int discount = 0;

    public ScheduledSlot(long code, long stepMs, long seqId) {
        super(code, stepMs, seqId);
    }
    public int getStatus() {
        return status;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getDiscount() {
        return discount;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    public void setDiscount(int discount) {
        this.discount = discount;
    }
}
