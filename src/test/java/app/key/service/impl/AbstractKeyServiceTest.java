/*
 * Checks that AbstractKeyService.openDevice returns a key that is being kept alive. The timeout
 * fails the test if opening waits on the keep-alive forever.
 */
package app.key.service.impl;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Type;

import org.junit.Test;

import app.device.core.DeviceManager;
import app.lock.controller.impl.AbstractLockController;
import app.lock.event.EventOrigin;
import app.lock.event.LockEvent;
import device.transport.BaseDevice;
import device.transport.DeviceFactory;
import device.transport.f9000.F9000Device;

public class AbstractKeyServiceTest {

    /** A key kept alive can be opened again: the keep-alive ends first. */
    @Test(timeout = 10000)
    public void openDeviceWhileKeptAliveReturnsTheKey() throws Exception {
        // A key that reports ready and ignores status requests, so no device I/O happens.
        F9000Device key = new F9000Device("", null) {
            public boolean checkReady() { return true; }
            public void requestStatus() { }
        };
        // Double-brace initialisation sets the service's bluetooth and deviceFactory fields; the
        // factory returns this same key for any address, id or type.
        AbstractKeyService service = new AbstractKeyService() {{
            bluetooth = new AbstractLockController() {
                public boolean isBluetoothEnabled() { return true; }
            };
            deviceFactory = new DeviceFactory() {
                public BaseDevice create(DeviceManager manager, String address, String id, Type type) { return key; }
            };
        }};
        // The keep-alive starts first, so openDevice meets a key that is already in use.
        service.startKeepAlive(key);
        // openDevice must hand back the key object itself, not null.
        assertSame(key, service.openDevice(new LockEvent() {
            public EventOrigin getRole() { return EventOrigin.APPLICATION; }
            public String getAddress() { return "C0:FF:EE:00:00:01"; }
            public String getName() { return "F9KS10000001"; }
        }));
    }
}
