package app.hang;

/**
 * A connection that runs on its own thread between start and stop.
 */
public interface ServiceLifecycle extends Startable {
}
