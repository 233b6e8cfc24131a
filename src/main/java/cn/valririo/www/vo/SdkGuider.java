/*
 * Holds a shopping guide's identity and details. Equality and hashing rest on uid alone, so
 * instances built from different sources match whenever their uids do.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A shopping guide (sales assistant) who can be credited with a sale.
 */
public class SdkGuider implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private int userId;
    private String jobNumber;
    private String name;
    private int enable;

    public SdkGuider() {
    }

    /**
     * Builds an instance with only uid set. Since equals looks at uid alone, it can be used to
     * find a full guider in a collection.
     */
    public SdkGuider(long uid) {
        this.uid = uid;
    }

    /**
     * Name, job number and the other fields are ignored, so two guiders with the same uid but
     * different names are equal. With the no-arg constructor uid is 0, so all such instances are
     * equal to each other.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SdkGuider && ((SdkGuider) o).uid == uid;
    }

    /**
     * Hashes the same uid that equals compares, so equal guiders land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
