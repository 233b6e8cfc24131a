package cn.valririo.www.otto;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus. Posts may come from any thread (Volley, sync timers, sockets); they
 * are handed to the main thread, so subscribers always run there.
 */
public final class BusProvider {

    private static final Bus BUS = new MainThreadBus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }

    private static final class MainThreadBus extends Bus {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        MainThreadBus() {
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}
