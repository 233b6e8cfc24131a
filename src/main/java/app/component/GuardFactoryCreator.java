/*
 * Singleton factory the dependency container calls to build a GuardFactory, handing it the
 * ResourceCleaner resolved from that same container.
 */
package app.component;

import app.common.GuardFactory;
import app.common.ResourceCleaner;
import app.di.DependencyContainer;
import app.di.InstanceFactory;

public final class GuardFactoryCreator implements InstanceFactory {
    public static final GuardFactoryCreator instance = new GuardFactoryCreator();

    private GuardFactoryCreator() {
    }

    @Override
    public final Object create(DependencyContainer container) {
        return new GuardFactory(container.get(ResourceCleaner.class));
    }
}
