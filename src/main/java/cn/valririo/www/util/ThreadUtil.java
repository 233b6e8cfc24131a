package cn.valririo.www.util;

import app.executor.TaskExecutor;

/**
 * Work off the main thread.
 */
public class ThreadUtil {

    public static void runInBackground(Runnable task) {
        TaskExecutor.getInstance().execute(task);
    }
}
