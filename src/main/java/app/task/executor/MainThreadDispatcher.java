/*
 * Posts each Runnable to the Android main looper. Execution happens later on the UI thread, and
 * execute returns at once.
 */
package app.task.executor;

import android.os.Handler;
import android.os.Looper;

public class MainThreadDispatcher implements Dispatcher {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable task) {
        mainHandler.post(task);
    }

}
