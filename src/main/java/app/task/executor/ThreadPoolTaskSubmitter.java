/*
 * Runs tasks on a ThreadPoolExecutor with a core size of zero and an unbounded queue. With that
 * setup the pool starts only one worker, so tasks run one at a time in the order they were
 * submitted. A null task is ignored.
 */
package app.task.executor;

import app.task.base.Task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolTaskSubmitter implements TaskSubmitter {

    private static final int processorCount = Runtime.getRuntime().availableProcessors();
    private static final TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * An idle worker ends after 120 seconds, and the next submission starts a new one.
     */
    private static final int keepAliveTime = 120;
    private static final int minThreadCount = 0;

    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    private ThreadPoolExecutor executor = new ThreadPoolExecutor(minThreadCount, processorCount, keepAliveTime, timeUnit, workQueue);

    @Override
    public void submit(Task task) {
        if (task != null) {
            // submit wraps the task in a Future that is discarded, so any exception thrown by
            // run() is kept inside that Future and never reaches this class.
            executor.submit(task);
        }
    }

}
