/*
 * Factory whose get reads the config provider and returns StoreModule.provideStore(config) as
 * passed through o3.d_2.c; each call repeats the work.
 */
package app.scheduler;

public final class StoreFactory
        implements o3.b_2<s3.d_2>
{
    private final x7.a_2<v3.a_2> configProvider;

    public StoreFactory(x7.a_2<v3.a_2> configProvider)
    {
        this.configProvider = configProvider;
    }

    public static s3.d_2 provideStore(v3.a_2 config)
    {
        return o3.d_2.c(StoreModule.provideStore(config), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static StoreFactory create(x7.a_2<v3.a_2> configProvider)
    {
        return new StoreFactory(configProvider);
    }

    @Override
    public s3.d_2 get()
    {
        return provideStore(configProvider.get());
    }
}
