/*
 * Polls the device in a loop until stop() is called and reports through the listener: changes of
 * the enabled flag, a success result for each slave request, and errors. The first round uses a
 * system poll and always reports the flag; later rounds use a status poll and report the flag only
 * when it differs from the last value sent. A failed round is reported and the loop goes on, while
 * a DeviceError, a PlatformApiException or any other exception ends the loop after one onError
 * call.
 */
package app.key.task;

import app.ble.transport.BleDevice;
import app.device.DeviceError;
import app.key.error.KeyErrorCode;
import app.key.error.KeyValidationException;
import app.key.result.ResultListener;
import app.key.result.ValidationStatus;
import app.key.result.impl.ValidationResultImpl;
import app.platform.PlatformApiException;
import device.connection.BaseConnection;
import device.protocol.result.StatusResult;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PollingTask implements Callable<Void> {

    private final Logger logger = Logger.getLogger("PollingTask");
    private BaseConnection device;
    private BleDevice request;
    private ResultListener listener;
    private volatile Boolean stopped = false;
    /**
     * Holds the last value passed to onFlagChanged; it starts false, but the first round reports
     * the flag regardless.
     */
    private boolean lastFlagState;

    public PollingTask(BaseConnection device, BleDevice request, ResultListener listener) {
        this.device = device;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public Void call()  {
        try {
            logger.log(Level.INFO, "Call PollingTask");
            StatusResult polling;
            // the first round queries the status, later rounds poll for requests
            boolean query = true;
            do {
                if(query)
                    polling = this.device.getConnection().pollSystem(this.request.getAddress(), (short)0);
                else
                    polling = this.device.getConnection().pollStatus(this.request.getAddress());
                if(polling != null && polling.getCode() >= 0 ) {
                    // For example, with lastFlagState true, a later round reading false calls
                    // onFlagChanged(false) and stores false; a further false reading sends
                    // nothing.
                    if(query  || this.lastFlagState != polling.isEnabled()) {
                        if(this.listener != null)
                            this.listener.onFlagChanged(this.lastFlagState = polling.isEnabled());
                    }
                    // Other request types are ignored; a SlaveRequest yields a fresh
                    // VALIDATION_SUCCESS result whose valid flag stays false.
                    switch (polling.getRequestType()) {
                        case SlaveRequest:
                        {
                            if(this.listener != null) {
                                ValidationResultImpl result = new ValidationResultImpl();
                                result.setStatus(ValidationStatus.VALIDATION_SUCCESS);
                                this.listener.onResult(result);
                            }
                            break;
                        }
                    }
                    // This is set only after a successful round, so the system poll repeats until
                    // one round succeeds.
                    query = false;
                } else {
                    // A null or negative-code round reports V364_NO_CONNECTION without stopping
                    // the loop, so the error is reported again on each round while it lasts.
                    this.listener.onError(new KeyValidationException("V364 connection error", KeyErrorCode.V364_NO_CONNECTION));
                }
            } while (!this.stopped);
        } catch (DeviceError deviceError) {
                this.listener.onError(new KeyValidationException(deviceError.getMessage(), KeyErrorCode.CONTEXT_ERROR));
        } catch (PlatformApiException platformApiException) {
            this.listener.onError(new KeyValidationException(platformApiException.getMessage(), KeyErrorCode.V364_NO_CONNECTION));
        } catch (Exception ex) {
            this.listener.onError(new KeyValidationException(ex.getMessage(), KeyErrorCode.GENERIC));
        }

        return null;
    }

    public void stop() {
        // Takes effect once the current round's poll returns; the volatile flag makes this write
        // visible to the polling thread.
        this.stopped = true;
    }
}
