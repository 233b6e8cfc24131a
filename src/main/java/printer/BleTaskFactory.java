package printer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes the task queue a Bluetooth or USB printer sends its writes on, one at a time.
 */
public class BleTaskFactory {
    public static ExecutorService create() {
        return Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "printer-task");
            t.setDaemon(true);
            return t;
        });
    }
}
