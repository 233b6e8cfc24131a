/*
 * Singleton factory that builds a WorkerSelector from the container's provider for WorkerPool,
 * handing over the provider itself rather than a resolved pool.
 */
package app.component;

import app.common.WorkerPool;
import app.common.WorkerSelector;
import app.di.DependencyContainer;
import app.di.InstanceFactory;

public final class WorkerSelectorCreator implements InstanceFactory {
    public static final WorkerSelectorCreator instance = new WorkerSelectorCreator();

    private WorkerSelectorCreator() {
    }

    @Override
    public final Object create(DependencyContainer container) {
        return new WorkerSelector(container.getProvider(WorkerPool.class));
    }
}
