package app.text;

/**
 * <p>Operations on {@link java.lang.String} that are
 * <code>null</code> safe.</p>
 */
public final class StringUtils {
    /**
     * True for null or zero length. Whitespace-only text is not empty.
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
