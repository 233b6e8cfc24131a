/*
 * Singleton factory that builds a SettingsStore from the CommonContext resolved through the
 * dependency container; each create call constructs a new store.
 */
package app.component;

import app.common.CommonContext;
import app.di.DependencyContainer;
import app.di.InstanceFactory;
import app.prefs.SettingsStore;

public final class SettingsStoreCreator implements InstanceFactory {
    public static final SettingsStoreCreator instance = new SettingsStoreCreator();

    private SettingsStoreCreator() {
    }

    @Override
    public final Object create(DependencyContainer container) {
        return new SettingsStore(container.get(CommonContext.class));
    }
}
