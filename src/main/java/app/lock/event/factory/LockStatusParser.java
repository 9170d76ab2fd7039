/*
 * Builds lock status events from bytes of the session's service data, starting at
 * STATUS_BYTE_INDEX and reading up to STATUS_BYTE_COUNT of them. Each byte present yields a
 * LockStatusEvent with the header name, the session address, a mode taken from the low nibble and
 * a flag taken from the top bit. With a count of one, only the third byte is read.
 */
package app.lock.event.factory;

import app.lock.event.EventSource;
import app.lock.event.impl.LockStatusEvent;
import app.net.channel.Session;
import device.state.LockState;

import java.util.ArrayList;
import java.util.List;

public class LockStatusParser {
        static final int STATUS_BYTE_COUNT = 1;
        static final int STATUS_BYTE_INDEX = 2;

        /*
        * Checks whether the raw bytes contain a status byte at the given offset.
        * */
        private static boolean hasStatusByte(byte[] raw, int index) {
            // Offset i is present when the array is longer than the index plus i; offset 0, for
            // example, needs at least three bytes, and shorter data gives an empty list.
            return (raw.length > STATUS_BYTE_INDEX + index);
        }

    public static List<EventSource> parseStatus(Session session) {
        List<EventSource> events = new ArrayList<>();
        // Assumes the service data exists, which EventClassifier checks before calling.
        byte[] raw = session.getHeader().getServiceData().getValue().toArray();

        for (int i = 0; i < STATUS_BYTE_COUNT; ++i) {
            if (hasStatusByte(raw, i)) {
                byte statusByte = raw[STATUS_BYTE_INDEX + i];

                events.add(new LockStatusEvent(
                        session.getHeader().getName(),
                        session.getAddress().getAddress().toString(),
                        toStatusMode(statusByte),
                        isFlagSet(statusByte)));
            }
        }

        return events;
    }



    // low nibble of the byte is the status mode
    private static LockState toStatusMode(byte statusByte) {
        // For example, 0x81 masks to 0x01, which gives PRIVACY_ON, while low nibbles 5 to 15 give
        // a null state.
        switch (statusByte & 0x0f) {
            case 0x00:
                return LockState.IDLE;
            case 0x01:
                return LockState.PRIVACY_ON;
            case 0x02:
                return LockState.ALWAYS_OPEN_ON;
            case 0x03:
                return LockState.EMERGENCY_ON;
            case 0x04:
                return LockState.LOCKOUT_ON;
            default:
                return null;
        }
    }

        // MSB(leftmost bit of byte) is flag
        private static boolean isFlagSet(byte statusByte) {
            // A byte of 0x80 is -128: shifting gives -1 and masking leaves 1, so the flag is set,
            // whereas 0x7f gives 0.
            return ((statusByte >> 7 & 0x01) == 1);
        }
    }
