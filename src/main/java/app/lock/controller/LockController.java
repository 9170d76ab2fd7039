/*
 * The contract for a controller: it takes an RSSI threshold and a listener, is started with a
 * repeat-reporting flag and is later stopped, and start and stop may throw LockException.
 */
package app.lock.controller;

import app.lock.controller.error.LockException;
import app.lock.event.EventListener;

public interface LockController {
    void setRssiThreshold(int rssiThreshold);
    void start(Boolean reportRepeats) throws LockException;
    boolean isBluetoothEnabled();
    void setListener(EventListener eventListener);

    void stop() throws LockException;
}
