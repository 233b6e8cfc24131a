package cache;

/**
 * Files downloaded for the session (RamStatic.fileCache).
 */
public interface FileCache {
}
