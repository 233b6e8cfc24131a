package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances are mutable flag holders. clone() is shallow, so a copy shares all four id lists with
 * the original.
 */
public class SaleItemState implements Cloneable {
    private long version;
    private boolean deleted;
    public boolean checked;
    public boolean paid;
    public boolean refunded;
    public List<Long> pendingIds = new ArrayList();
    public List<Long> selectedIds = new ArrayList();
    public List<Long> reservedIds = new ArrayList();
    public List<Long> returnedIds = new ArrayList();

    @Override
    public SaleItemState clone() {
        SaleItemState copy = null;

        try {
            copy = (SaleItemState)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public List<Long> getPendingIds() {
        return pendingIds;
    }

    public List<Long> getReturnedIds() {
        return returnedIds;
    }

    public List<Long> getReservedIds() {
        return reservedIds;
    }

    public long getVersion() {
        return version;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isRefunded() {
        return refunded;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setRefunded(boolean refunded) {
        this.refunded = refunded;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
