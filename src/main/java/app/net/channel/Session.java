package app.net.channel;

import static codec.util.Preconditions.checkNotNull;

import app.ble.model.AddressWithType;
import app.net.frame.Descriptor;
import app.reflect.ReflectiveBase;

/**
 * Holds its values unchanged; settings and header must be non-null, but sessionId may be null.
 */
public class Session extends ReflectiveBase {

    private final Descriptor header;

    private final AddressWithType settings;

    private final Integer sessionId;

    public Session(AddressWithType settings, Descriptor header, Integer sessionId, long connectionTimeoutMillis) {
        super();
        checkNotNull(settings);
        checkNotNull(header);
        this.settings = settings;
        this.header = header;
        // sessionId is stored without a null check, so getSessionId can return null.
        this.sessionId = sessionId;
    }

    public Descriptor getHeader() {
        return header;
    }

    public AddressWithType getSettings() {
        return settings;
    }

    public Integer getSessionId() {
        return sessionId;
    }

}
