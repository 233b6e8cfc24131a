/*
 * Factory that builds EventDispatcher instances from five providers: the executor, backends,
 * queue, eventStore and scheduler. get asks each provider for its value in that order and passes
 * the results to newInstance, which calls the constructor, so every get returns a new dispatcher.
 * create and the constructor only store the providers; none is read until get is called.
 */
package app.scheduler;

import java.util.concurrent.Executor;

import s3.p_2;

public final class EventDispatcherFactory
        implements o3.b_2<EventDispatcher>
{
    private final x7.a_2<Executor> executorProvider;
    private final x7.a_2<n3.e_2> backendsProvider;
    private final x7.a_2<p_2> queueProvider;
    private final x7.a_2<t3.c_2> eventStoreProvider;
    private final x7.a_2<u3.b_2> schedulerProvider;

    public EventDispatcherFactory(x7.a_2<Executor> executorProvider, x7.a_2<n3.e_2> backendsProvider, x7.a_2<p_2> queueProvider, x7.a_2<t3.c_2> eventStoreProvider, x7.a_2<u3.b_2> schedulerProvider)
    {
        this.executorProvider = executorProvider;
        this.backendsProvider = backendsProvider;
        this.queueProvider = queueProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static EventDispatcherFactory create(x7.a_2<Executor> executorProvider, x7.a_2<n3.e_2> backendsProvider, x7.a_2<p_2> queueProvider, x7.a_2<t3.c_2> eventStoreProvider, x7.a_2<u3.b_2> schedulerProvider)
    {
        return new EventDispatcherFactory(executorProvider, backendsProvider, queueProvider, eventStoreProvider, schedulerProvider);
    }

    /**
     * Static path for callers that already hold the five values and need no providers.
     */
    public static EventDispatcher newInstance(Executor executor, n3.e_2 backends, p_2 queue, t3.c_2 eventStore, u3.b_2 scheduler)
    {
        return new EventDispatcher(executor, backends, queue, eventStore, scheduler);
    }

    @Override
    public EventDispatcher get()
    {
        return newInstance(executorProvider.get(), backendsProvider.get(), queueProvider.get(), eventStoreProvider.get(), schedulerProvider.get());
    }
}
