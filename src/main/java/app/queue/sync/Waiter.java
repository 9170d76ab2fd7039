package app.queue.sync;

import app.util.timer.Clock;
import codec.util.Preconditions;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class Waiter {

    /**
     * Wait until the desired result is produced.
     *
     * @param res the reference holding the value to wait for
     * @param timeout the timeout to wait for the result (in milliseconds)
     * @param clock the clock to get the current time
     * @param isRunning flag that stops the waiting once it is false
     * @return the value taken from the reference, or null if none was set
     */
    public static <T> T awaitAndTake(
            AtomicReference<T> res,
            int timeout,
            Clock clock,
            AtomicBoolean isRunning
    ) throws InterruptedException {
        Preconditions.checkNotNull(res);
        Preconditions.checkNonNegative(timeout);
        Preconditions.checkNotNull(clock);
        Preconditions.checkNotNull(isRunning);
        long deadline = clock.now() + timeout;
        synchronized(res) {
            long waitTime = timeout;

            // Re-checks all three conditions after every wake. The loop ends on timeout, when
            // isRunning turns false, or once a value is present.
            while(waitTime >= 0L && isRunning.get() && res.get() == null) {
                // wait(0) would block with no timeout, so a zero remainder becomes 1 ms.
                if (waitTime == 0L) {
                    waitTime = 1L;
                }

                res.wait(waitTime);
                // Example: a 500 ms timeout started at 1000 and woken at 1300 waits a further 200
                // ms.
                waitTime = deadline - clock.now();
            }

            // Taking clears the reference, so each result is consumed once; null means time ran
            // out or the wait was stopped.
            return res.getAndSet(null);
        }
    }

    /**
     * Store the result and notify the awaiting threads.
     *
     * @param res the atomic reference to store the result
     * @param result the result to store
     */
    public static <T> void setAndNotify(AtomicReference<T> res, T result) {
        Preconditions.checkNotNull(res);
        // Set and notify hold the waiter's monitor, so a value stored before the waiter calls wait
        // is seen by its loop check.
        synchronized(res) {
            res.set(result);
            res.notifyAll();
        }
    }
}
