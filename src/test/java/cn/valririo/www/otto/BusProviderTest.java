/*
 * Registers the test itself as an Otto subscriber on the shared bus, then posts a RefreshEvent
 * from a worker thread and another from the main thread. It checks when and on which thread
 * onRefresh runs for each. Robolectric keeps the main looper paused, so the worker's delivery
 * waits until idle() runs it. The two fields record the last event and its thread, and the
 * unregister in finally keeps the shared bus from holding this object once the test ends.
 */
package cn.valririo.www.otto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Events posted from a worker thread reach the subscriber on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BusProviderTest {

    /**
     * This is set only by onRefresh and stays null until the first delivery.
     */
    private RefreshEvent received;
    private Thread receivedOn;

    /**
     * Otto finds this method by its annotation and routes every posted RefreshEvent to it.
     */
    @Subscribe
    public void onRefresh(RefreshEvent event) {
        received = event;
        receivedOn = Thread.currentThread();
    }

    @Test
    public void workerPostIsDeliveredOnTheMainThread() throws InterruptedException {
        BusProvider.getInstance().register(this);
        try {
            final RefreshEvent event = new RefreshEvent(35);
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(event);
                }
            });
            worker.start();
            // The join ensures post has returned before the check, so a null here shows the
            // delivery was queued, not merely slow.
            worker.join();
            assertNull("not delivered on the worker", received);

            // This runs the queued delivery on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(event, received);
            assertSame(Looper.getMainLooper().getThread(), receivedOn);
            assertEquals(35, received.getType());

            // A post on the main thread is delivered at once.
            BusProvider.getInstance().post(new RefreshEvent(30));
            assertEquals(30, received.getType());
        } finally {
            BusProvider.getInstance().unregister(this);
        }
    }
}
