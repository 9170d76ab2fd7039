/*
 * Wraps a byte array as firmware data, storing and returning the same reference.
 */
package csr.firmware.info;

public class RawFirmwareData {

    private byte[] payload;

    public RawFirmwareData(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
