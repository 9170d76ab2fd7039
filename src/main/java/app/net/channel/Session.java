package app.net.channel;

import static codec.util.Preconditions.checkNotNull;

import app.ble.model.AddressWithType;
import app.net.frame.Descriptor;
import app.reflect.ReflectiveBase;

/**
 * Holds its values unchanged; settings and header must be non-null, but the rssi may be null.
 */
public class Session extends ReflectiveBase {

    private final Descriptor header;

    private final AddressWithType settings;

    private final Integer sessionId;

    public Session(AddressWithType settings, Descriptor header, Integer rssi, long timestamp) {
        super();
        checkNotNull(settings);
        checkNotNull(header);
        this.settings = settings;
        this.header = header;
        // rssi is stored without a null check, so getRssi can return null.
        this.sessionId = rssi;
    }

    public Descriptor getHeader() {
        return header;
    }

    public AddressWithType getAddress() {
        return settings;
    }

    public Integer getRssi() {
        return sessionId;
    }

}
