/*
 * Holds one lazily created, process-wide pool of two threads. getInstance uses double-checked
 * locking on the class object with a volatile field, so only one instance is built. execute hands
 * each Runnable to that pool, which queues it while both threads are busy.
 */
package app.executor

import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

class TaskExecutor private constructor() {

    // 创建一个固定大小的线程池
    private val executor: ThreadPoolExecutor

    init {
        // 这里设置线程池的大小为2，可以根据需要调整
        executor = Executors.newFixedThreadPool(2) as ThreadPoolExecutor
    }

    companion object {
        @Volatile
        private var instance: TaskExecutor? = null

        @JvmStatic
        fun getInstance(): TaskExecutor {
            if (instance == null) {
                synchronized(TaskExecutor::class.java) {
                    if (instance == null) {
                        instance = TaskExecutor()
                    }
                }
            }
            return instance!!
        }
    }

    // 执行任务
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
