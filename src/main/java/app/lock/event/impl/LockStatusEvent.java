package app.lock.event.impl;

import app.lock.event.EventSource;
import device.state.LockState;

/**
 * Status event identified by device address, used for repository lookup.
 */
public class LockStatusEvent implements EventSource {

    private String address;

    public LockStatusEvent(String address, String accountId, LockState status, Boolean lockControlAllowed) {
        this.address = address;
    }

    @Override
    public String getAddress() {
        return address;
    }
}
