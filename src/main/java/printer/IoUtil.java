package printer;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers for the printer connections.
 */
public class IoUtil {
    /** Closes c, ignoring null and any IOException. */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
