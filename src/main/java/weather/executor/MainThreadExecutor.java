/*
 * Runs each submitted task on the Android main thread by posting it to a Handler bound to the main
 * Looper.
 */
package weather.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void execute(Runnable runnable) {
        this.mainHandler.post(runnable);
    }
}
