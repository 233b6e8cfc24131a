package app.functions;

/**
 * Maps a value to another.
 */
public interface Function<T, R> {
    R apply(T t) throws Exception;
}
