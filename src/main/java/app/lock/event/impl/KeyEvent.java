/*
 * Holds a key event's address, name and origin, which have no setters and so stay as
 * KeyEventFactory built them. The controller uses the address to suppress repeats.
 */
package app.lock.event.impl;

import app.lock.event.EventOrigin;
import app.lock.event.LockEvent;

public class KeyEvent implements LockEvent {
    private String address;
    private String name;
    private EventOrigin role;

    public KeyEvent(String address, String name, EventOrigin role) {
        this.address = address;
        this.name = name;
        this.role = role;
    }

    @Override
    public EventOrigin getRole() {
        return role;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getName() {
        return name;
    }

}
