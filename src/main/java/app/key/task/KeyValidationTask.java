/*
 * Drives the whole validation as a loop of KeyValidationStepTask runs, each fed with the latest
 * response from the key, and returns the first non-null step result. Steps run one at a time on
 * this task's own executor and are awaited, so they never overlap. After a result the loop ends,
 * unless the result is GO_TO_BOOT, which sends exactly one more step. The loop also ends when the
 * key disconnects or gives no response. The key is reset only on a normal return.
 */
package app.key.task;

import app.ble.transport.BleDevice;
import app.key.error.KeyErrorCode;
import app.key.error.KeyValidationException;
import app.key.result.ValidationStatus;
import app.key.result.impl.ValidationResultImpl;
import device.connection.BaseConnection;
import device.transport.f9000.F9000Device;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeyValidationTask implements Callable<ValidationResultImpl> {

    private final Logger logger = Logger.getLogger("KeyValidationTask");
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private F9000Device keyConnection;
    private BaseConnection device;
    private BleDevice request;
    private String sessionToken = null;
    private Boolean retrying = true;

    public KeyValidationTask(
            F9000Device keyConnection,
            BaseConnection device,
            BleDevice request
    ) {
        this.keyConnection = keyConnection;
        this.device = device;
        this.request = request;
    }

    @Override
    public ValidationResultImpl call() throws KeyValidationException, ExecutionException {
        logger.log(Level.INFO, "Call KeyValidationTask");
        ValidationResultImpl result = null;
        Future<ValidationResultImpl> future;


        try {

            // The first step uses the key's last response; each later step uses a response fetched
            // with readResponse.
            this.sessionToken = this.keyConnection.getLastResponse();

            do {
                future = executor.submit(new KeyValidationStepTask(this.keyConnection, this.device, this.request, this.sessionToken));

                boolean retryConnection = false;
                // Every step is awaited, also the one sent after a result; a step's
                // KeyValidationException reaches the caller unwrapped (see the catch below).
                ValidationResultImpl stepResult = future.get();
                // Once a result is held, this block is skipped, so retryConnection stays false and
                // the current step is the last one; for GO_TO_BOOT, that is the single step sent
                // after it.
                if(result == null) {
                    if(stepResult != null && result == null)
                        result = stepResult;
                    // keep exchanging with the key while it asks for another step
                    if(this.keyConnection.isConnected() && (result == null || result.getStatus() == ValidationStatus.GO_TO_BOOT)) {
                        this.sessionToken = this.keyConnection.readResponse();
                        // A null response ends the loop. For example, a first step returning null
                        // followed by a null readResponse returns null to the caller.
                        retryConnection = this.sessionToken != null;
                    } else {
                        logger.log(Level.INFO, "Result code: " + (result != null ? result.getStatus() : null));
                        retryConnection = false;
                    }
                }
                this.retrying = this.keyConnection.isConnected() && retryConnection;
            } while (this.retrying);

            this.keyConnection.reset();

            return result;
        } catch (InterruptedException | ExecutionException e) {
            if(e.getCause() instanceof KeyValidationException)
                throw ((KeyValidationException)e.getCause());
            else
                throw new KeyValidationException(e.getMessage(), KeyErrorCode.GENERIC);
        } finally {
            // The executor serves a single call; after shutdown, this instance cannot submit steps
            // again.
            executor.shutdown();
        }
    }
}
