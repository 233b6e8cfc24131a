package app.common;

/**
 * Argument checks.
 */
public final class Checks {

    private Checks() {
    }

    /** The value itself; a null value throws NullPointerException. */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
