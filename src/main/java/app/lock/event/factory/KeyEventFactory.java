package app.lock.event.factory;

import app.lock.event.EventOrigin;
import app.lock.event.LockEvent;
import app.lock.event.impl.KeyEvent;
import app.net.channel.Session;

public class KeyEventFactory {

    /**
     * The address comes from session settings and the name from the header; a null address throws.
     */
    public static LockEvent create(Session session, EventOrigin responder) {
        return new KeyEvent(
                session.getAddress().getAddress().toString(),
                session.getHeader().getName(),
                responder);
    }
}
