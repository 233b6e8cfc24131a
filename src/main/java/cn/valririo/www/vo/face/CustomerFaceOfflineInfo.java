/*
 * Carries one customer's face feature for offline matching, keyed by a string customerUid,
 * together with a numeric customer user id, a user id and an update time string. useableData
 * checks that a record can be used: customerUid and feature must both be non-null and non-empty.
 */
package cn.valririo.www.vo.face;

import java.io.Serializable;

/**
 * A customer's face feature (Base64) for offline face recognition.
 */
public class CustomerFaceOfflineInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String customerUid;
    private long customerUserId;
    private int userId;
    /**
     * Kept as text; this class neither decodes nor validates it.
     */
    private String feature;
    private String updateDateTime;

    /** A record with a customer and a feature; others only remove what is stored. */
    public boolean useableData() {
        // A null customerUid or a null feature returns false. A feature made only of spaces
        // returns true, because isEmpty checks length only.
        return customerUid != null && !customerUid.isEmpty() && feature != null && !feature.isEmpty();
    }

    public String getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(String customerUid) {
        this.customerUid = customerUid;
    }

    public long getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(long customerUserId) {
        this.customerUserId = customerUserId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

}
