/*
 * Pairs a uint8 version with a non-null payload-type byte string and keeps both unchanged. Both
 * are checked in the constructor, so an out-of-range version or a null payload type throws before
 * any field is set.
 */
package app.net.frame;

import static codec.util.Preconditions.checkNotNull;
import static codec.util.Preconditions.checkUint8;

import codec.bytes.ByteString;
import app.reflect.ReflectiveBase;

public class Header extends ReflectiveBase {

    private final int version;

    private final ByteString payloadType;

    public Header(int version, ByteString payloadType) {
        super();
        checkUint8(version);
        checkNotNull(payloadType);
        this.version = version;
        this.payloadType = payloadType;
    }

    public ByteString getPayloadType() {
        return payloadType;
    }

    public int getVersion() {
        return version;
    }

}
