/*
 * Singleton factory that builds a ModelHandler from the CommonContext resolved through the
 * dependency container; each create call constructs a new handler.
 */
package app.component;

import app.common.CommonContext;
import app.di.DependencyContainer;
import app.di.InstanceFactory;
import app.handler.ModelHandler;

public final class ModelHandlerCreator implements InstanceFactory {
    public static final ModelHandlerCreator instance = new ModelHandlerCreator();

    private ModelHandlerCreator() {
    }

    @Override
    public final Object create(DependencyContainer container) {
        return new ModelHandler(container.get(CommonContext.class));
    }
}
