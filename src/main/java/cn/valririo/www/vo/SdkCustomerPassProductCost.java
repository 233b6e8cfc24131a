package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The use of a customer's pass (times card) on a ticket item.
 */
public class SdkCustomerPassProductCost implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private int useTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

}
