package cache;

/**
 * The session's file cache.
 */
public class DefaultFileCache implements FileCache {
}
