/*
 * Wraps a single long uid behind several names: getUid and getDiscountAmount read it, and setUid
 * and setBatchId write it. clone returns a field copy, which for one primitive field is a full,
 * independent copy.
 */
package app.checkout.model;

public class Versioned implements Cloneable {
    private long uid;

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public Versioned clone() {
        Versioned o = null;
        try {
            o = (Versioned) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    // Names used by callers: the uid is the customer pass product uid.
    public long getUid() {
        return uid;
    }

    public long getDiscountAmount() {
        return uid;
    }

    public void setBatchId(long batchId) {
        this.uid = batchId;
    }
}
