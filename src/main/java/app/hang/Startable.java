package app.hang;

/**
 * A background part of the app that can be started and stopped (the LAN host client, ...).
 */
public interface Startable {

    void start();

    void stop();
}
