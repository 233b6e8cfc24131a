package report;

import app.operatelog.HangOrderLogger;

/**
 * Writes setting changes that arrive by sync into the operation log.
 */
public class OperationLogger {
    private static final OperationLogger instance = new OperationLogger();

    public static OperationLogger getInstance() {
        return instance;
    }

    public void log(String label, String value) {
        HangOrderLogger.logOperation9001(label + value);
    }
}
