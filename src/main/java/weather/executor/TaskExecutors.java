/*
 * Holds one lazily created, process-wide set of executors: two fixed-size background pools and an
 * executor for the main thread. Each pool has twice as many threads as there are processors and an
 * unbounded queue. Tasks beyond the thread count wait instead of being rejected.
 */
package weather.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutors {
    /**
     * volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * built instance.
     */
    private static volatile TaskExecutors INSTANCE = null;
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private final Executor mainExecutor;
    private final ThreadPoolExecutor primaryPool;
    private final ThreadPoolExecutor secondaryPool;

    private TaskExecutors() {
        // Both pools share this factory, so all their threads run at background priority.
        PriorityThreadFactory threadFactory = new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Core and maximum sizes are equal, so with 4 processors each pool grows to 8 threads.
        // Because core threads are not allowed to time out, the 60-second keep-alive never retires
        // them.
        this.primaryPool = new ThreadPoolExecutor(cpuCount * 2, cpuCount * 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        this.secondaryPool = new ThreadPoolExecutor(cpuCount * 2, cpuCount * 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        this.mainExecutor = new MainThreadExecutor();
    }

    public static TaskExecutors getInstance() {
        if (INSTANCE == null) {
            synchronized (TaskExecutors.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TaskExecutors();
                }
            }
        }
        return INSTANCE;
    }

    public ThreadPoolExecutor getPrimaryPool() {
        return this.primaryPool;
    }

    public ThreadPoolExecutor getSecondaryPool() {
        return this.secondaryPool;
    }

    public Executor getMainExecutor() {
        return this.mainExecutor;
    }
}
