/*
 * Read-only holder of three long timestamps for creation, update and deletion; each stays 0 unless
 * assigned outside these getters.
 */
package app.model;

public class AuditTimes {
    private long createdAt;
    private long updatedAt;
    private long deletedAt;

    public long getCreatedAt() {
        return createdAt;
    }
    public long getDeletedAt() {
        return deletedAt;
    }
    public long getUpdatedAt() {
        return updatedAt;
    }
}
