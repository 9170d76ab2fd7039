/*
 * Payload passed to EventListener.onStatus, built by LockDetailsFactory from repository info. Its
 * constructor takes ten values, and the class declares no fields or accessors.
 */
package app.lock.event.impl;

import app.lock.event.EventPayload;
import app.lock.type.LockType;

public class LockDetails implements EventPayload {

    public LockDetails(String userName,
                       String description,
                       LockType type,
                       String activity,
                       boolean active,
                       boolean online,
                       boolean locked,
                       boolean offline,
                       boolean connected,
                       String shortName) {
    }

}
