package checkout;

/**
 * Checkout state tied to the cashier's session.
 */
public class CashierSessionHelper {

    /**
     * A new cashier session numbers its orders from 1 again.
     */
    public static void reset() {
        OrderSnGenerator.INSTANCE.resetSn();
    }
}
