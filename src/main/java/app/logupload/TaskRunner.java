/*
 * Runs jobs from one shared queue on at most two worker threads, and one global lock lets only one
 * main task run at a time. A job that cannot take the lock at once runs its fallback instead. Each
 * worker exits when the queue is empty, removing itself inside the monitor submit uses, so a
 * queued job always meets a live worker or a new thread.
 */
package app.logupload;

import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

class TaskRunner {
    private static final LinkedList<Job> queue;
    /**
     * tryLock never waits on it.
     */
    private static final ReentrantLock lock;
    private static final LinkedList<Thread> threads;

    /**
     * Returns null only when the queue is empty, removing th from the workers at that moment.
     */
    private static Job nextJob(final Thread th){
        Job job=null;
        synchronized(TaskRunner.threads){
            if(TaskRunner.queue.size()>0){
                job=TaskRunner.queue.peekFirst();
                TaskRunner.queue.removeFirst();
            } else if(th!=null){
                TaskRunner.threads.remove(th);
            }
        }
        return job;
    }

    public static void submit(final Runnable task,final Runnable fb){
        Thread t=null;
        synchronized(TaskRunner.threads) {
            if(TaskRunner.threads.size()<2){
                t=new Thread(new Worker());
                TaskRunner.threads.add(t);
            }
            TaskRunner.queue.addLast(new Job(task,fb));
        }
        if(t!=null){
            t.start();
        }
    }

    static {
        queue=new LinkedList<>();
        lock=new ReentrantLock();
        threads=new LinkedList<>();
    }

    private static class Job {
        private Runnable task;
        private Runnable fallback;

        public Job(final Runnable task,final Runnable fb){
            super();
            this.task=task;
            this.fallback=fb;
        }

        public void execute(){
            try{
                if((this.task==null)||(!TaskRunner.lock.tryLock())){
                    if(this.fallback!=null){
                        this.fallback.run();
                    }
                } else {
                    try{
                        this.task.run();
                    } finally {
                        TaskRunner.lock.unlock();
                    }
                }
            }catch(Throwable ex){
                if(ex instanceof Exception){
                    SyncConfigurationContainer.getInstance().getExceptionLogger().logError((Exception)ex);
                }
            }
        }
    }

    private static class Worker implements Runnable {

        @Override
        public void run(){
            final Thread thread=Thread.currentThread();
            Job job;
            while((job=TaskRunner.nextJob(thread))!=null){
                job.execute();
            }
        }

    }
}
