package cn.valririo.www.vo;

import app.checkout.model.CartItem;
import java.io.Serializable;

/**
 * A pass (times card) used on a ticket, as printed: the pass, times used now and times left.
 */
public class TicketCustomerPassProductCostPrint implements Serializable {
    private static final long serialVersionUID = 1L;

    private CartItem passProduct;
    private int useTimes;
    private int availableTimes;

    public TicketCustomerPassProductCostPrint(CartItem passProduct, int useTimes, int availableTimes) {
        this.passProduct = passProduct;
        this.useTimes = useTimes;
        this.availableTimes = availableTimes;
    }

    public CartItem getPassProduct() {
        return passProduct;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

}
