/*
 * A shop cashier login as a Serializable bean: ids, job number, name, password, enable and backend
 * flags, and the auth ids held. hasAuth answers permission checks against that auth list. deepCopy
 * gives a copy whose auth list can change without touching the original. equals and hashCode go by
 * uid alone, so two objects with the same uid match in sets and maps whatever their other fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A cashier (staff login) of the shop, as the server sends it and the cashier table stores it.
 */
public class SdkCashier implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private int userId;
    private String jobNumber;
    private String name;
    private String password;
    private int enable;
    private int authBackend;
    // auth ids this cashier holds
    private List<Long> sdkCashierAuths;

    public SdkCashier() {
    }

    public SdkCashier(long uid) {
        this.uid = uid;
    }

    /**
     * Returns false when the auth list is null, so a cashier with no loaded auths holds no
     * permission; contains boxes authId to Long, whose equals matches by value.
     */
    public boolean hasAuth(long authId) {
        return sdkCashierAuths != null && sdkCashierAuths.contains(authId);
    }

    public SdkCashier deepCopy() {
        SdkCashier copy = new SdkCashier(uid);
        copy.userId = userId;
        copy.jobNumber = jobNumber;
        copy.name = name;
        copy.password = password;
        copy.enable = enable;
        copy.authBackend = authBackend;
        // A new ArrayList, so adding or removing auths on the copy leaves this cashier alone; the
        // Long elements cannot change, so sharing them leaks nothing.
        copy.sdkCashierAuths = sdkCashierAuths == null ? null : new ArrayList<>(sdkCashierAuths);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // Compares uid only; an instance of a subclass with the same uid is also equal, since
        // instanceof admits it.
        return o instanceof SdkCashier && ((SdkCashier) o).uid == uid;
    }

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAuthBackend() {
        return authBackend;
    }

    public void setSdkCashierAuths(List<Long> sdkCashierAuths) {
        this.sdkCashierAuths = sdkCashierAuths;
    }

}
