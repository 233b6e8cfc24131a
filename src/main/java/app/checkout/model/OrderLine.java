package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists start empty, not null. serialNo can be set but is never read in this class.
 */
public class OrderLine {
    private int status;
    private List<Long> tagIds = new ArrayList();
    private long unitPrice;
    private long serialNo;
    private int quantity;

    public int getStatus() {
        return status;
    }

    public long getUnitPrice() {
        return unitPrice;
    }

    /**
     * Returns the live list, so callers change the tags in place.
     */
    public List<Long> getTagIds() {
        return tagIds;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUnitPrice(long unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSerialNo(long serialNo) {
        this.serialNo = serialNo;
    }
}
