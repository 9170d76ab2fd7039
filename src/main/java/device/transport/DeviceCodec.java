package device.transport;

import app.util.hex.HexCodec;

import java.util.List;

/**
 * Conversions between the hex text exchanged with the server and the bytes sent to a device.
 */
public final class DeviceCodec {

    /**
     * "964B02" gives {0x96, 0x4B, 0x02}.
     */
    public static byte[] hexToBytes(String hex) {
        return HexCodec.decodeHex(hex);
    }

    /**
     * Plain upper-case digits, no prefix or separators: {0x96, 0x4B} gives "964B".
     */
    public static String bytesToHex(byte[] bytes) {
        return HexCodec.toHexFormatted(bytes, 0, bytes.length, "", "", "", "");
    }

    public static byte[] toByteArray(List<Byte> bytes) {
        byte[] ret = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++) {
            ret[i] = bytes.get(i);
        }
        return ret;
    }

    private DeviceCodec() {}
}
