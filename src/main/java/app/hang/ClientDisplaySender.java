package app.hang;

import app.display.DisplayEventQueue;
import cn.valririo.www.otto.ClientDisplayEvent;

/**
 * Queues an event for the customer display.
 */
public class ClientDisplaySender extends DisplayEventQueue {

    public static void send(ClientDisplayEvent event) {
        synchronized (events) {
            events.offer(event);
        }
    }
}
