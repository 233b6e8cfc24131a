/*
 * Singleton factory producing a registration that pairs ModelType with the container's provider
 * for ModelHandler; it passes that provider itself, not a resolved handler instance.
 */
package app.component;

import app.di.DependencyContainer;
import app.di.InstanceFactory;
import app.handler.ModelHandler;
import app.model.ModelManagerRegistry;
import app.model.ModelType;

public final class ModelRegistrationCreator implements InstanceFactory {
    public static final ModelRegistrationCreator instance = new ModelRegistrationCreator();

    private ModelRegistrationCreator() {
    }

    @Override
    public final Object create(DependencyContainer container) {
        return new ModelManagerRegistry.Registration(ModelType.class, container.getProvider(ModelHandler.class));
    }
}
