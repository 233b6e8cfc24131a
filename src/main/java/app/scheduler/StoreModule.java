/*
 * Obtains the store from s3.d_2.f using the given config.
 */
package app.scheduler;

public abstract class StoreModule
{
    static s3.d_2 provideStore(v3.a_2 config)
    {
        return s3.d_2.f(config);
    }
}
