/*
 * Runs on its own thread and requests the key's status at a fixed interval until stop() is called
 * from another thread. The volatile flag is read after each 100 ms sleep, so call() returns about
 * one tick after stop().
 */
package app.key.task;

import device.transport.f9000.F9000Device;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeepAliveTask implements Callable<Void> {

    private final Logger logger = Logger.getLogger("KeepAliveTask");
    private F9000Device keyConnection;
    private volatile Boolean stopRequested = false;

    public KeepAliveTask(F9000Device keyConnection) {
        this.keyConnection = keyConnection;
    }

    @Override
    public Void call() throws InterruptedException {
        logger.log(Level.INFO, "Call KeepAliveTask");
        int count = 0;

        do {
            // An interrupt during the sleep ends the loop, because InterruptedException propagates
            // out of call().
            Thread.sleep(100);

            // ticks of 100 ms: request the key status about every 3 seconds
            if(count >= 3 * 10) {
                this.keyConnection.requestStatus();
                count = 0;
            }
            count++;

        } while(!this.stopRequested);

        logger.log(Level.INFO, "Exit KeepAliveTask");
        return null;
    }

    public void stop() {
        this.stopRequested = true;
    }
}
