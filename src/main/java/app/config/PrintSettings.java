package app.config;

/**
 * Print settings the receipt jobs read; ConfigLoader fills them when the settings load.
 */
public class PrintSettings {
    /** Pending (hang) orders are kept as temporary orders, so receipts list their refunded items. */
    public static boolean hangOrderMode;
    /** Copies of a sales receipt. */
    public static int printTimes = 1;
    /** Copies of a sales receipt when the sale asks for the customer's count instead. */
    public static int altPrintTimes = 1;
}
