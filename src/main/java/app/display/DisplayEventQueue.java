/*
 * Implements the display queue with a running flag that is true from construction until stop is
 * called, and an event queue shared by every instance.
 */
package app.display;

import cn.valririo.www.otto.ClientDisplayEvent;

import java.util.ArrayDeque;
import java.util.Queue;

public class DisplayEventQueue implements DisplayQueue{
    protected static Queue<ClientDisplayEvent> events = new ArrayDeque<>();
    protected boolean running;

    public DisplayEventQueue() {
        this.running = true;
    }

    @Override
    public void clear() {

    }

    @Override
    public void stop() {
        this.running = false;
    }
}
