package app.hang;

/**
 * The printer code's logger. PrinterSetup installs one in AppLogHolder.logger; the other names
 * callers use (log, logLine, logInfo, logError) go to debug, info and error.
 */
public interface Logger2 {
    void debug(Object... objects);

    void info(Object... objects);

    void error(Object... objects);

    void trackEnterPrint();

    void trackSelectInterface(int printerTag);

    void logTime();

    void logImage(String imgPath);

    default void log(Object... objects) {
        debug(objects);
    }

    default void logLine(Object... objects) {
        debug(objects);
    }

    default void logInfo(Object... objects) {
        info(objects);
    }

    default void logError(Object... objects) {
        error(objects);
    }
}
