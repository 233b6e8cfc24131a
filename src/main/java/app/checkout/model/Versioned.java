package app.checkout.model;

public class Versioned implements Cloneable {
    private long version;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * The copy is fully independent, since the only field is a primitive long.
     */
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

    // Names used by callers: the version is the customer pass product uid.
    public long getUid() {
        return version;
    }

    public long getDiscountAmount() {
        return version;
    }

    public void setBatchId(long batchId) {
        this.version = batchId;
    }
}
