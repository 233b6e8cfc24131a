/*
 * Mutable record of a named, ordered step with a default timeout in minutes, plus a deleted marker
 * and owner ids, built on Entity. All numeric fields are primitives, so each reads 0 until set.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRestaurantKdsProcess extends Entity {

   private int defaultTimeoutMin;
   /**
    * An int flag rather than a boolean, so any non-zero value the caller stores is kept as given.
    */
   private int isDeleted;
   private String name;
   /**
    * Nothing here enforces unique or contiguous order values; two records may share one.
    */
   private int sortOrder;
   private long uid;
   private int userId;

    public int getDefaultTimeoutMin() {
        return defaultTimeoutMin;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setDefaultTimeoutMin(int defaultTimeoutMin) {
        this.defaultTimeoutMin = defaultTimeoutMin;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
