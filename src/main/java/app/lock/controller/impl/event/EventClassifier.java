/*
 * Turns a session's service data into events. Data under any service UUID other than the fixed one
 * gives null. The value is then matched exactly against two fixed byte strings for key application
 * and bootloader events, and failing that it is checked by its second byte for a lock status. A
 * key match gives a single-element list from KeyEventFactory, and a lock match is parsed by
 * LockStatusParser.
 */
package app.lock.controller.impl.event;

import app.lock.event.EventOrigin;
import app.lock.event.factory.KeyEventFactory;
import app.lock.event.factory.LockStatusParser;
import app.net.channel.Session;
import app.ble.model.GattUuid;
import codec.bytes.ByteString;

import java.util.Collections;
import java.util.List;

public class EventClassifier {
    enum EventKind {
        F9000OnKey_Application, F9000OnKey_Bootloader, V364Lock
    }

    private static String serviceUuid;
    private static ByteString applicationKey, bootloaderKey;

    static {
        serviceUuid = "0000180a-0000-1000-8000-00805f9b34fb";
        applicationKey = ByteString.fromString("f003f04501");
        bootloaderKey = ByteString.fromString("00010001000100000001");
    }

    /**
     * The exact matches are tested before the byte range, so they take precedence over the range
     * test.
     */
    private EventKind classify(ByteString value) {
        if (value.equals(applicationKey)) {
            return EventKind.F9000OnKey_Application;
        }

        if (value.equals(bootloaderKey)) {
            return EventKind.F9000OnKey_Bootloader;
        }

        byte[] raw = value.toArray();
        // Java bytes are signed, so values of 0x80 and up are negative and fail the range, and a
        // one-byte value returns null.
        if (raw.length > 1 && raw[1] >= 0x10 && raw[1] <= 0x2f) {
            // A second byte in 0x10..0x2f identifies a lock status packet.
            return EventKind.V364Lock;
        }

        return null;
    }


    /**
     * Returns null rather than an empty list when nothing matches, and the controller checks for
     * that.
     */
    public List<?> parseEvents(Session session) {
        app.util.pair.KeyValue<GattUuid, ByteString> cv = session.getHeader().getServiceData();

        if (cv == null) {
            return null;
        }

        // Case-sensitive comparison of the UUID's string form with the constant.
        if (!cv.getKey().toString().equals(serviceUuid)) {
            return null;
        }

        // Lets directly work with the value.

        EventKind kind = classify(cv.getValue());
        if (kind == null) {
            return null;
        }

        EventOrigin responder;
        switch (kind) {
            case F9000OnKey_Application:
                responder = EventOrigin.APPLICATION;
                break;
            case F9000OnKey_Bootloader:
                responder = EventOrigin.BOOTLOADER;
                break;
            case V364Lock:
                return LockStatusParser.parseStatus(session);
            default:
                return null;
        }

        return Collections.singletonList(KeyEventFactory.create(session, responder));
    }
}
