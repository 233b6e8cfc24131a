/*
 * Singleton factory that builds a ModelManagerRegistry from whatever set of
 * ModelManagerRegistry.Registration objects the container returns, so no registrations are listed
 * here.
 */
package app.component;

import app.di.DependencyContainer;
import app.di.InstanceFactory;
import app.model.ModelManagerRegistry;

public final class ModelManagerRegistryCreator implements InstanceFactory {
    public static final ModelManagerRegistryCreator instance = new ModelManagerRegistryCreator();

    private ModelManagerRegistryCreator() {
    }

    @Override
    public final Object create(DependencyContainer container) {
        return new ModelManagerRegistry(container.setOf(ModelManagerRegistry.Registration.class));
    }
}
