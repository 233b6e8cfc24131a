/*
 * Singleton factory that builds a fresh WorkerPool on each create call, reading nothing from the
 * container it receives.
 */
package app.component;

import app.common.WorkerPool;
import app.di.DependencyContainer;
import app.di.InstanceFactory;

public final class WorkerPoolCreator implements InstanceFactory {
    public static final WorkerPoolCreator instance = new WorkerPoolCreator();

    private WorkerPoolCreator() {
    }

    @Override
    public final Object create(DependencyContainer container) {
        return new WorkerPool();
    }
}
