package order;

/**
 * Counts the orders taken since the last reset.
 */
public class OrderCounter {
    private static int count;

    public static synchronized void reset() {
        count = 0;
    }
}
