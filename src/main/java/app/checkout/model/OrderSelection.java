package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * clone() is shallow. The copy shares all eight id lists with the original, so changing a list
 * through either object shows in both.
 */
public class OrderSelection implements Cloneable {
    private long orderNo;
    public List<Long> addedIds = new ArrayList();
    public List<Long> cancelledIds = new ArrayList();
    public List<Long> givenIds = new ArrayList();
    public List<Long> usedIds = new ArrayList();
    public List<Long> skippedIds = new ArrayList();
    public List<Long> changedIds = new ArrayList();
    public List<Long> mergedIds = new ArrayList();
    public List<Long> splitIds = new ArrayList();
    private boolean locked;

    @Override
    public OrderSelection clone() {
        OrderSelection copy = null;

        try {
            copy = (OrderSelection)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

    public List<Long> getSplitIds() {
        return splitIds;
    }

    public List<Long> getUsedIds() {
        return usedIds;
    }

    public List<Long> getCancelledIds() {
        return cancelledIds;
    }

    public List<Long> getChangedIds() {
        return changedIds;
    }

    public List<Long> getMergedIds() {
        return mergedIds;
    }

    public List<Long> getGivenIds() {
        return givenIds;
    }

    public List<Long> getAddedIds() {
        return addedIds;
    }

    public List<Long> getSkippedIds() {
        return skippedIds;
    }

    public long getOrderNo() {
        return orderNo;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }
}
