/*
 * Describes one queue type (its table prefix, name, people range, table limit and time) as a sync
 * Entity. Equality and hash rest on projectName alone, so collections treat two settings with the
 * same name as one, whatever their other fields. Three constructors fill different subsets of
 * fields and leave the rest at 0 or null. isDelete and isLocal are in-memory flags kept out of
 * JSON.
 */
package cn.valririo.www.queue;

import cn.garravan.valririo.sync.entity.Entity;

import com.google.gson.annotations.Expose;

public class SyncQueueNumberTypeSetting extends Entity {

    public SyncQueueNumberTypeSetting() {
    }

    /**
     * Two settings are equal when their projectName values are equal or both null; for example,
     * two entries with the same name but prefixes A and B compare equal, and a HashSet keeps only
     * the first. getClass is compared rather than instanceof, so a subclass instance never equals
     * a plain one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SyncQueueNumberTypeSetting that = (SyncQueueNumberTypeSetting) o;
        return projectName != null ? projectName.equals(that.projectName) : that.projectName == null;
    }

    /**
     * Leaves projectName null, so every setting built this way equals every other one built this
     * way until a name is set.
     */
    public SyncQueueNumberTypeSetting(int userId, long uid, String tablePrefix, int type) {
        this.userId = userId;
        this.uid = uid;
        this.tablePrefix = tablePrefix;
        this.type = type;
    }

    public SyncQueueNumberTypeSetting(int userId, long uid, String tablePrefix, String projectName, int projectTime, int type) {
        this.userId = userId;
        this.uid = uid;
        this.tablePrefix = tablePrefix;
        this.projectName = projectName;
        this.projectTime = projectTime;
        this.type = type;
    }

    /**
     * The only constructor that sets the people range and maxTableCount; projectTime stays 0.
     */
    public SyncQueueNumberTypeSetting(int userId, long uid, int minPeopleNumber, int maxPeopleNumber, String tablePrefix, String projectName, int maxTableCount, int type) {
        this.userId = userId;
        this.uid = uid;
        this.minPeopleNumber = minPeopleNumber;
        this.maxPeopleNumber = maxPeopleNumber;
        this.tablePrefix = tablePrefix;
        this.projectName = projectName;
        this.maxTableCount = maxTableCount;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getMaxPeopleNumber() {
        return maxPeopleNumber;
    }

    public int getMaxTableCount() {
        return maxTableCount;
    }

    public int getMinPeopleNumber() {
        return minPeopleNumber;
    }

    public String getProjectName() {
        return projectName;
    }

    public int getProjectTime() {
        return projectTime;
    }

    public String getTablePrefix() {
        return tablePrefix;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Hashes projectName only, with null giving 0, which keeps it consistent with equals; changing
     * projectName while the object is in a HashSet or is a HashMap key leaves it filed under the
     * old hash.
     */
    @Override
    public int hashCode() {
        return projectName != null ? projectName.hashCode() : 0;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setMaxPeopleNumber(int maxPeopleNumber) {
        this.maxPeopleNumber = maxPeopleNumber;
    }

    public void setMaxTableCount(int maxTableCount) {
        this.maxTableCount = maxTableCount;
    }

    public void setMinPeopleNumber(int minPeopleNumber) {
        this.minPeopleNumber = minPeopleNumber;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectTime(int projectTime) {
        this.projectTime = projectTime;
    }

    public void setTablePrefix(String tablePrefix) {
        this.tablePrefix = tablePrefix;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "SyncQueueNumberTypeSetting{" +
                "minPeopleNumber=" + minPeopleNumber +
                ", maxPeopleNumber=" + maxPeopleNumber +
                ", tablePrefix='" + tablePrefix + '\'' +
                ", maxTableCount=" + maxTableCount +
                ", projectName='" + projectName + '\'' +
                ", projectTime=" + projectTime +
                ", type=" + type +
                ", id=" + id +
                ", userId=" + userId +
                ", uid=" + uid +
                ", isDelete=" + isDelete +
                ", isLocal=" + isLocal +
                '}';
    }

    private int minPeopleNumber;
    private int maxPeopleNumber;
    private String tablePrefix;
    private int maxTableCount;
    private String projectName;
    private int projectTime;
    private int type;

    private int id;
    private int userId;
    private long uid;

    @Expose(deserialize = false, serialize = false)
    private transient boolean isDelete;
    @Expose(deserialize = false, serialize = false)
    private boolean isLocal;
}
