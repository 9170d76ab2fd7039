package app.lock.event.impl;

import app.lock.event.EventOrigin;
import app.lock.event.LockEvent;

/**
 * Value holder; the fields are set only in the constructor and have no setters.
 */
public class KeyEvent implements LockEvent {
    private String lockId;
    private String deviceAddress;
    private EventOrigin role;

    public KeyEvent(String lockId, String deviceAddress, EventOrigin role) {
        this.lockId = lockId;
        this.deviceAddress = deviceAddress;
        this.role = role;
    }

    @Override
    public EventOrigin getRole() {
        return role;
    }

    @Override
    public String getLockId() {
        return lockId;
    }

    @Override
    public String getDeviceAddress() {
        return deviceAddress;
    }

}
