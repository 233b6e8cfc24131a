/*
 * Work item whose execute passes the event and its processed context to j on the dispatcher's
 * eventStore, then calls b on the dispatcher's queue with the event and 1, and returns null.
 */
package app.scheduler;

import m3.h_2;
import m3.m_2;

final class BackendCall
        implements u3.b_2.a_2
{
    private final EventDispatcher dispatcher;
    private final m_2 event;
    private final h_2 context;

    private BackendCall(EventDispatcher dispatcher, m_2 event, h_2 context)
    {
        this.dispatcher = dispatcher;
        this.event = event;
        this.context = context;
    }

    public static u3.b_2.a_2 create(EventDispatcher dispatcher, m_2 event, h_2 context) {
        return new BackendCall(dispatcher, event, context);
    }

    /**
     * The store step runs before the queue step, and both reach package-private fields of the
     * shared EventDispatcher.
     */
    @Override
    public Object execute()
    {
        dispatcher.eventStore.j(event, context);
        dispatcher.queue.b(event, 1);
        return null;
    }
}
