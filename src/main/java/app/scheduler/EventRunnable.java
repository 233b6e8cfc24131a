/*
 * Runs one send on the executor: it picks the transport backend named by event.b(), lets that
 * backend turn the given context into a processed one, and hands a BackendCall for the event and
 * the processed context to the dispatcher's scheduler. The callback gets an
 * IllegalArgumentException for an unregistered backend, the caught exception on failure, or null
 * after scheduling.
 */
package app.scheduler;

import m3.h_2;
import m3.m_2;

final class EventRunnable
        implements Runnable
{
    private final EventDispatcher dispatcher;
    private final m_2 event;
    private final k3.h_2 callback;
    private final h_2 context;

    private EventRunnable(EventDispatcher dispatcher, m_2 event, k3.h_2 callback, h_2 context)
    {
        this.dispatcher = dispatcher;
        this.event = event;
        this.callback = callback;
        this.context = context;
    }

    public static Runnable create(EventDispatcher dispatcher, m_2 event, k3.h_2 callback, h_2 context)
    {
        return new EventRunnable(dispatcher, event, callback, context);
    }

    @Override
    public void run()
    {
        try
        {
            n3.m_2 backend = dispatcher.backends.get(event.b());
            // An unknown backend name ends the run here with a warning, and nothing is scheduled.
            if (backend == null)
            {
                String message = String.format("Transport backend '%s' is not registered", event.b());
                EventDispatcher.log.warning(message);
                callback.a(new IllegalArgumentException(message));
                return;
            }

            h_2 processedEventContext = backend.a(context);

            dispatcher.scheduler.a(BackendCall.create(dispatcher, event, processedEventContext));
            // Null reaches the callback once the scheduler call has returned without throwing.
            callback.a(null);
        }
        catch (Exception ex)
        {
            // Any Exception from lookup, context processing or scheduling is logged with its
            // message and passed to the callback.
            EventDispatcher.log.warning("Error scheduling event " + ex.getMessage());
            callback.a(ex);
        }
    }
}
