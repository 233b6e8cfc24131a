/*
 * Hands events to an Executor: send wraps the event, context and callback in an EventRunnable and
 * returns, so backend lookup and scheduling happen wherever the executor runs it. The backends,
 * queue, eventStore and scheduler fields are package-private so EventRunnable and BackendCall can
 * reach them.
 */
package app.scheduler;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import m3.m_2;
import m3.r_2;

import s3.p_2;

public class EventDispatcher implements EventSender
{
    /**
     * Named after r_2's class, so its warnings appear under that logger name.
     */
    static final Logger log = Logger.getLogger(r_2.class.getName());

    private final Executor executor;
    final n3.e_2 backends;
    final p_2 queue;
    final t3.c_2 eventStore;
    final u3.b_2 scheduler;

    public EventDispatcher(
            Executor executor,
            n3.e_2 backends,
            p_2 queue,
            t3.c_2 eventStore,
            u3.b_2 scheduler)
    {
        this.executor = executor;
        this.backends = backends;
        this.queue = queue;
        this.eventStore = eventStore;
        this.scheduler = scheduler;
    }

    @Override
    public void send(m_2 event, m3.h_2 context, k3.h_2 sendCallback) {
        executor.execute(EventRunnable.create(this, event, sendCallback, context));
    }
}
