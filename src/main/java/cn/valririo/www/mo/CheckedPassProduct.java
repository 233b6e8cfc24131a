package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;

/**
 * A pass product the customer can use on the cart, and how often it was used.
 */
public class CheckedPassProduct {

    private SyncCustomerPassProduct passProduct;
    private int canUse;
    private int useTimesFromCountStartTime;

    public SyncCustomerPassProduct getPassProduct() {
        return passProduct;
    }

    public void setPassProduct(SyncCustomerPassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public int getCanUse() {
        return canUse;
    }

    public int getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }

    public void setUseTimesFromCountStartTime(int useTimesFromCountStartTime) {
        this.useTimesFromCountStartTime = useTimesFromCountStartTime;
    }
}
