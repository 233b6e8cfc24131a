package queue;

import app.queue.state.QueueState;

/**
 * Resets the in-memory queue state when the settings are reset.
 */
public class QueueManager {

    public static void reset() {
        QueueState.INSTANCE.setAutoNotifyTableNumber(0);
        QueueState.INSTANCE.setPickNumberAllowed(false);
        QueueState.INSTANCE.getDetails().clear();
    }
}
