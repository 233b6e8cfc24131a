/*
 * Offers a null check that throws NullPointerException with the given message and otherwise
 * returns its argument, so it can wrap an expression inline. It also holds one shared identity
 * function that returns its input unchanged.
 */
package app.util3;

public final class NullChecks {
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        } else {
            return obj;
        }
    }

    static final app.functions.Function<Object, Object> identity = new IdentityFunction();

    static final class IdentityFunction implements app.functions.Function<Object, Object> {
        @Override
        public Object apply(Object value) {
            return value;
        }
    }
}
