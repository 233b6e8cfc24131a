package settings;

/**
 * Checkout flags that a device sets at start-up: a 58 mm ticket, and M1 cards for customers.
 */
public class CheckoutRequest {
    public static boolean w58;
    public static boolean customerUseM1Card;

    public static void setW58(boolean value) {
        w58 = value;
    }

    public static void setCustomerUseM1Card(boolean value) {
        customerUseM1Card = value;
    }
}
