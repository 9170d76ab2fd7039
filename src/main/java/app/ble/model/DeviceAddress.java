/*
 * Immutable six-byte device address, built from raw bytes or hex text, ordered by byte content and
 * printed as colon-separated hex.
 */
package app.ble.model;

import app.reflect.ReflectiveBase;
import app.util.hex.HexCodec;
import codec.bytes.ByteString;
import codec.util.Preconditions;

public class DeviceAddress extends ReflectiveBase implements Comparable<DeviceAddress> {

    private final ByteString bytes;


    public DeviceAddress(byte[] bytes) {
        Preconditions.checkNotNull(bytes);

        // Exactly six bytes are accepted; a 5- or 7-byte array throws, with its size in the
        // message.
        if (bytes.length != 6) {
            throw new IllegalArgumentException("invalid size: " + bytes.length);
        }

        this.bytes = ByteString.copyOf(bytes);
    }


    public static DeviceAddress parse(String text) {
        Preconditions.checkNotEmptyString(text);

        // Decoding asks for six bytes, and the constructor checks the length again before storing.
        byte[] bytes = HexCodec.decodeHexFixed(text, 6);

        return new DeviceAddress(bytes);
    }


    @Override
    public int compareTo(DeviceAddress other) {
        if (null == other) {
            return 1;
        }

        return this.bytes.compareTo(other.bytes);
    }


    public ByteString getBytes() {
        return bytes;
    }


    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // A separator goes before every byte except the first, so six bytes give six hex groups
        // joined by five colons.
        for (int i = 0; i < bytes.length(); i++) {
            if (i > 0) {
                buffer.append(":");
            }
            buffer.append(HexCodec.byteToHex(bytes.get(i)));
        }

        return buffer.toString();
    }

}
