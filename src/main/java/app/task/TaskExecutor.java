/*
 * Gives the whole process one lazily built thread pool. getInstance makes the pool on first use,
 * and every later call shares it. execute wraps each Runnable so that any throwable is printed
 * instead of leaving the worker thread.
 */
package app.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background executor for work that nothing waits for, such as the SDK set-up that InitHelper
 * runs after appInit. Tasks run in submission order on up to two pooled daemon threads, which
 * end after 30 s without work.
 */
public final class TaskExecutor {

    /**
     * The field is volatile for the double-checked locking in getInstance; without it, another
     * thread could see a non-null reference before the constructor's writes are visible.
     */
    private static volatile TaskExecutor instance;

    private final ExecutorService executor;

    private TaskExecutor() {
        // Numbers the threads from 1 upward (app-task-1, app-task-2, and so on); the count keeps
        // rising as idle threads end and new ones are made.
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "app-task-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM open at exit.
                thread.setDaemon(true);
                return thread;
            }
        };
        // Core and maximum sizes are both 2 and the queue has no bound, so a third waiting task is
        // queued rather than starting a new thread or being rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        // Lets even the core threads end when idle; the next execute starts a new thread.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Queues the task and returns at once. A task that throws is reported and does not stop the
     * tasks after it.
     */
    public void execute(final Runnable task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Catching Throwable also covers Errors, not only exceptions.
                try {
                    task.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }
}
