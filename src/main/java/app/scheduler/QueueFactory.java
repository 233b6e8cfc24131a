/*
 * Factory producing a p_2 queue from four providers: an Android Context, a serializer, a store and
 * a config. get reads each provider once per call and passes the values to provideQueue, which
 * builds the queue through QueueModule.provideQueue and passes the result to o3.d_2.c with a
 * message text, so each get builds a new queue.
 */
package app.scheduler;

import android.content.Context;

import s3.p_2;

public final class QueueFactory
        implements o3.b_2<p_2>
{
    private final x7.a_2<Context> contextProvider;
    private final x7.a_2<t3.c_2> serializerProvider;
    private final x7.a_2<s3.d_2> storeProvider;
    private final x7.a_2<v3.a_2> configProvider;

    public QueueFactory(x7.a_2<Context> contextProvider, x7.a_2<t3.c_2> serializerProvider, x7.a_2<s3.d_2> storeProvider, x7.a_2<v3.a_2> configProvider)
    {
        this.contextProvider = contextProvider;
        this.serializerProvider = serializerProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
    }

    public static QueueFactory create(x7.a_2<Context> contextProvider, x7.a_2<t3.c_2> serializerProvider, x7.a_2<s3.d_2> storeProvider, x7.a_2<v3.a_2> configProvider)
    {
        return new QueueFactory(contextProvider, serializerProvider, storeProvider, configProvider);
    }

    /**
     * Static path for callers that hold the four values directly and need no providers.
     */
    public static p_2 provideQueue(Context context, t3.c_2 serializer, s3.d_2 store, v3.a_2 config)
    {
        return o3.d_2.c(QueueModule.provideQueue(context, serializer, store, config), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public p_2 get()
    {
        return provideQueue(contextProvider.get(), serializerProvider.get(), storeProvider.get(), configProvider.get());
    }
}
