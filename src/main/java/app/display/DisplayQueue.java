/*
 * Contract for a display queue that can be cleared and stopped.
 */
package app.display;

public interface DisplayQueue {
    void clear();
    void stop();
}
