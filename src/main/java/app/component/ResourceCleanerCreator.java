/*
 * Singleton factory that returns the ResourceCleaner built by its static create method; it reads
 * nothing from the container it receives.
 */
package app.component;

import app.common.ResourceCleaner;
import app.di.DependencyContainer;
import app.di.InstanceFactory;

public final class ResourceCleanerCreator implements InstanceFactory {
    public static final ResourceCleanerCreator instance = new ResourceCleanerCreator();

    private ResourceCleanerCreator() {
    }

    @Override
    public final Object create(DependencyContainer container) {
        return ResourceCleaner.create();
    }
}
