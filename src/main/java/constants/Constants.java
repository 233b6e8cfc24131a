package constants;

public final class Constants {
    // Empty int array
    public static final int[] EMPTY_INTS = new int[0];

    public static final Boolean TRUE_BOX = Boolean.TRUE;
    /**
     * A separate zero-length array, distinct from EMPTY_INTS by identity.
     */
    public static final int[] EMPTY_INTS_ALT = new int[0];
    public static final Boolean FALSE_BOX = Boolean.FALSE;


    public static final Boolean TRUE_BOX_ALT = TRUE_BOX;  // Alias

    /**
     * True when the app runs as the restaurant (food) queue; a cashier signing in there first
     * fetches the shop's user info.
     */
    public static boolean IS_QUEUE_FOOD = false;

}
