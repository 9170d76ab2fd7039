/*
 * Drives CslDevice with a link factory and a session layer built from do-nothing proxies, so only
 * the device's own connect logic is exercised. One test makes every session open fail and expects
 * connect, write, read and transceive to answer false or null. The other connects twice and checks
 * that each session was opened on the link created for that connect.
 */
package app.device.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.session.api.RequestChannel;
import app.session.api.error.ShsException;
import app.session.api.SessionFactory;
import app.session.api2.Session;
import app.session.api2.SessionManager;
import app.transport.link.Link;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** CslDevice over links and sessions that stand in for the transport and the session layer. */
public class CslDeviceTest {

    /**
     * Every Link the factory passed to CslDevice has made, in creation order.
     */
    private final List<Link> links = new ArrayList<>();
    /**
     * The link each session was opened on, in opening order.
     */
    private final List<Link> sessionLinks = new ArrayList<>();

    /** An interface of which every method does nothing; boolean ones answer true, equals by identity. */
    @SuppressWarnings("unchecked")
    private static <T> T idle(Class<T> type) {
        // The handler returns null for any other return type, and Java turns a null return for a
        // primitive into NullPointerException. The stubbed interfaces may therefore only be used
        // through void, boolean or object-returning methods.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
                method.getName().equals("equals") ? (Object) (proxy == args[0]) : method.getReturnType() == boolean.class ? true : null);
    }

    private CslDevice device(SessionManager sessions) {
        // Each channel request gets a fresh do-nothing RequestChannel.
        SessionFactory channels = (link, session) -> idle(RequestChannel.class);
        // This is fully qualified because Session is already imported from app.session.api2.
        app.session.Session layer = new app.session.Session() {
            public SessionFactory getChannelFactory() { return channels; }
            public SessionManager getSessionManager() { return sessions; }
            public app.transport.config.LinkSettings openSession() { return null; }
        };
        // The link factory makes a new idle Link on each call, records it and returns it; the
        // third constructor argument is left null.
        return new CslDevice("C0:FF:EE:00:00:01", (settings, source) -> {
            links.add(idle(Link.class));
            return links.get(links.size() - 1);
        }, null, layer);
    }

    @Test
    public void ioAnswersNothingWhenTheSessionDoesNotOpen() {
        // The session manager refuses every link with ShsException.
        CslDevice device = device(link -> { throw new ShsException("refused", null, 0); });

        // None of the four calls may throw; a refused session yields false or null instead.
        assertFalse(device.connect(1000));
        assertFalse(device.write(new byte[] {1}));
        assertNull(device.read());
        assertNull(device.transceive(new byte[] {1}));
    }

    @Test
    public void aSecondConnectOpensItsSessionOnTheNewLink() {
        CslDevice device = device(link -> {
            sessionLinks.add(link);
            return idle(Session.class);
        });

        assertTrue(device.connect(1000));
        assertTrue(device.connect(1000));
        // Idle proxies compare by identity, so equal lists mean each session opened on exactly the
        // link made for its own connect, in order.
        assertEquals(links, sessionLinks);
    }
}
