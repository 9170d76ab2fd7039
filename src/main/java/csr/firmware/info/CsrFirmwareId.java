/*
 * Holds a firmware id read from 5 bytes, a 4-byte device id followed by a 1-byte type code, and
 * writes it back in the same layout. Equality and hashing use both fields.
 */
package csr.firmware.info;

import card.exception.ConversionException;
import util.ByteUtil;

public class CsrFirmwareId {

    private byte typeCode;
    private int deviceId;

    public CsrFirmwareId(byte[] data) throws ConversionException {
        final int FIRMWARE_ID_LENGTH = 5;
        // Input of any other length throws nothing and leaves both fields at 0.
        if (data.length == FIRMWARE_ID_LENGTH) {
            typeCode = data[4];
            deviceId = ByteUtil.bytesToInt(ByteUtil.subArray(data, 0, 4));
        }
    }

    public byte[] toBytes() throws ConversionException {
        final byte[] result = new byte[5];
        final byte[] deviceIdBytes = ByteUtil.longToBytes(deviceId, 4);
        System.arraycopy(deviceIdBytes, 0, result, 0, 4);
        result[4] = typeCode;
        return result;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || CsrFirmwareId.class != other.getClass()) return false;

        CsrFirmwareId that = (CsrFirmwareId) other;

        if (deviceId != that.deviceId) return false;
        return typeCode == that.typeCode;

    }

    @Override
    public int hashCode() {
        int result = deviceId;
        // Example: deviceId 2 and typeCode 3 give 2*31+3 = 65. A negative typeCode lowers the sum
        // because the byte is signed.
        result = 31 * result + typeCode;
        return result;
    }

    @Override
    public String toString() {
        return "CsrFirmwareId{" +
                "deviceId=" + deviceId +
                ", typeCode=" + typeCode +
                '}';
    }
}
