package app.lock.event.impl;

import app.lock.event.EventSource;
import device.state.LockState;

/**
 * Status event identified by device name, used for repository lookup.
 */
public class LockStatusEvent implements EventSource {

    private String name;

    public LockStatusEvent(String name, String address, LockState status, Boolean lockControlAllowed) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
