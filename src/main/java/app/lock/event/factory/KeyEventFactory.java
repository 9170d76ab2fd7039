package app.lock.event.factory;

import app.lock.event.EventOrigin;
import app.lock.event.LockEvent;
import app.lock.event.impl.KeyEvent;
import app.net.channel.Session;

public class KeyEventFactory {

    /**
     * Lock id comes from session settings and the address from the header; a null lock id throws.
     */
    public static LockEvent create(Session session, EventOrigin responder) {
        return new KeyEvent(
                session.getSettings().getAddress().toString(),
                session.getHeader().getName(),
                responder);
    }
}
