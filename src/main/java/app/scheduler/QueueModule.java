/*
 * Builds the queue as a new s3.c_2 from the context, serializer and store.
 */
package app.scheduler;

import android.content.Context;

import s3.p_2;

public abstract class QueueModule
{
    static p_2 provideQueue(Context context, t3.c_2 serializer, s3.d_2 store, v3.a_2 config)
    {
        return new s3.c_2(context, serializer, store);
    }
}
