/*
 * Serializable value that pairs a table and its status row with optional pending-order fields. Row
 * versions travel with each uid, so the receiver can compare them with its own rows. The
 * pending-order fields stay 0 unless the five-argument constructor or the setters fill them.
 */
package app.model;

import java.io.Serializable;

/**
 * One table-lock row sent to the host: the table, its status and the pending order, each with
 * its row version.
 */
public class TimedEntry implements Serializable {
    /**
     * A fixed serial version keeps serialized forms compatible while the fields stay unchanged.
     */
    private static final long serialVersionUID = -3630946411387004127L;

    private long tableUid;
    private long tableStatusUid;
    private long tableStatusRowVersion;
    private long pendingOrderUid;
    private long pendingOrderRowVersion;

    /**
     * Leaves pendingOrderUid and pendingOrderRowVersion at 0, which is how a table without a
     * pending order is sent.
     */
    public TimedEntry(long tableUid, long tableStatusUid, long tableStatusRowVersion) {
        this.tableUid = tableUid;
        this.tableStatusUid = tableStatusUid;
        this.tableStatusRowVersion = tableStatusRowVersion;
    }

    public TimedEntry(long tableUid, long tableStatusUid, long tableStatusRowVersion, long pendingOrderUid, long pendingOrderRowVersion) {
        this(tableUid, tableStatusUid, tableStatusRowVersion);
        this.pendingOrderUid = pendingOrderUid;
        this.pendingOrderRowVersion = pendingOrderRowVersion;
    }

    public long getTableUid() {
        return tableUid;
    }

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public long getTableStatusRowVersion() {
        return tableStatusRowVersion;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    /**
     * Only the pending-order fields have setters, so an order can be attached to an entry after it
     * is built.
     */
    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public long getPendingOrderRowVersion() {
        return pendingOrderRowVersion;
    }

    public void setPendingOrderRowVersion(long pendingOrderRowVersion) {
        this.pendingOrderRowVersion = pendingOrderRowVersion;
    }
}
