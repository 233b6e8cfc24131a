package app.hang;

/**
 * The pending-order code's logger: the same operation log as ErrorReporter.
 */
public class AppLogger extends ErrorReporter {

    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }
}
