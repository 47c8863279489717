/*
 * Creates threads that lower or raise their own Android scheduling priority before running the
 * task.
 */
package weather.executor;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
    private final int priority;

    public PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    public Thread newThread(final Runnable runnable) {
        return new Thread(new Runnable() {
            public void run() {
                try {
                    // setThreadPriority acts on the calling thread, so it has to run inside the
                    // new thread; if it fails, the error is ignored and the task still runs.
                    android.os.Process.setThreadPriority(priority);
                } catch (Throwable th) {
                }
                runnable.run();
            }
        });
    }
}
