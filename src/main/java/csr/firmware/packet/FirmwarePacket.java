/*
 * Represents one firmware-update packet as a 6-byte header and a payload. When the header length
 * is above 0, a 2-byte checksum follows the payload data. The byte-array constructor parses a
 * received packet and copies the payload and its checksum. It then checks the header CRC-8, the
 * payload CRC-16 and the ERROR status flag, turning each failure into a protocol exception. The
 * command constructor starts an outgoing packet with an empty payload. setPayload keeps the header
 * length in step with the data, and toBytes recomputes both checksums before joining header and
 * payload bytes.
 */
package csr.firmware.packet;

import csr.firmware.sdk.protocol.error.ApduException;
import csr.firmware.sdk.protocol.error.AuthenticationException;
import csr.firmware.sdk.protocol.error.DeviceBusyException;
import csr.firmware.sdk.protocol.error.DeviceNotReadyException;
import csr.firmware.sdk.protocol.error.EraseFailedException;
import csr.firmware.sdk.protocol.error.ErrorCode;
import csr.firmware.sdk.protocol.error.HeaderChecksumException;
import csr.firmware.sdk.protocol.error.InvalidCommandException;
import card.exception.ConversionException;
import csr.firmware.sdk.protocol.error.InvalidLengthException;
import csr.firmware.sdk.protocol.error.InvalidParameterException;
import csr.firmware.sdk.protocol.error.InvalidStateException;
import csr.firmware.sdk.protocol.error.InvalidSubCommandException;
import csr.firmware.sdk.protocol.error.MemoryAccessException;
import csr.firmware.sdk.protocol.error.NotSupportedException;
import csr.firmware.sdk.protocol.error.OperationFailedException;
import csr.firmware.sdk.protocol.error.PayloadChecksumException;
import csr.firmware.sdk.protocol.error.ReadFailedException;
import csr.firmware.sdk.protocol.error.VerificationFailedException;
import csr.firmware.sdk.protocol.error.WriteFailedException;
import util.ByteUtil;

/**
 * Wrapper for firmware header and payload to provide convenience methods to access header and
 * payload, CRC validation and generation.
 */
public class FirmwarePacket {

    private PacketHeader header;
    private PacketPayload payload;

    public FirmwarePacket(byte cmd, byte subCmd) {
        header = new PacketHeader(cmd, subCmd);
        payload = new PacketPayload(new byte[0]);
    }

    /** Parses a raw packet and validates its checksums and error flag. */
    public FirmwarePacket(byte[] rawPacket)
            throws InvalidCommandException, InvalidSubCommandException, InvalidLengthException,
            HeaderChecksumException, PayloadChecksumException, DeviceBusyException, NotSupportedException,
            InvalidParameterException, InvalidStateException, MemoryAccessException, WriteFailedException,
            ReadFailedException, EraseFailedException, VerificationFailedException, AuthenticationException,
            ConversionException, DeviceNotReadyException, OperationFailedException {

        // A null array, or one under 6 bytes, is rejected before the header is read.
        if (rawPacket == null || rawPacket.length < PacketHeader.HEADER_SIZE) {
            throw new ConversionException("Packet is shorter than packet header.");
        }
        header = new PacketHeader(rawPacket);
        if (header.getLength() > 0) {
            // Example: a header length of 4 needs at least 6 + 4 + 2 = 12 bytes, and any bytes
            // past that are ignored.
            if (rawPacket.length - PacketHeader.HEADER_SIZE < header.getLength() + 2) {
                throw new ConversionException("Packet is shorter than payload length in header.");
            }
            final byte[] rawPayload = new byte[header.getLength() + 2];
            System.arraycopy(rawPacket, PacketHeader.HEADER_SIZE, rawPayload, 0, header.getLength() + 2);
            // The payload constructor splits the copy into the first length bytes of data and the
            // 2-byte checksum that follows them.
            payload = new PacketPayload(rawPayload, header.getLength());
        } else {
            // With length 0 no checksum is read, so validate skips the payload check.
            payload = new PacketPayload(new byte[0]);
        }
        // Validation runs only after header and payload are both set, since it reads each of them.
        validate();
    }

    private void validate()
            throws InvalidCommandException, InvalidSubCommandException, InvalidLengthException,
            HeaderChecksumException, PayloadChecksumException, DeviceBusyException, NotSupportedException,
            InvalidParameterException, InvalidStateException, MemoryAccessException, WriteFailedException,
            ReadFailedException, EraseFailedException, VerificationFailedException, AuthenticationException,
            ConversionException, DeviceNotReadyException, OperationFailedException {

        // The header is checked first, so a packet with a bad header checksum reports that error
        // even if the payload checksum or the ERROR flag is also wrong.
        if (!header.isChecksumValid()) {
            ApduException.throwFor(ErrorCode.HDR_CHK_ERR);
        }

        if (header.getLength() > 0 && !payload.isChecksumValid()) {
            ApduException.throwFor(ErrorCode.PL_CHK_ERR);
        }

        if (header.getFlags().isSet(StatusFlags.Status.ERROR)) {
            // The payload bytes are read as an integer, mapped through ErrorCode.fromValue and
            // thrown by throwFor.
            ApduException.throwFor(ErrorCode.fromValue(ByteUtil.bytesToInt(payload.getData())));
        }
    }

    /**
     * Update header and payload checksum values.
     *
     * @throws ConversionException If header or payload won't encode into byte stream.
     */
    public void updateChecksums() throws ConversionException {
        // The header checksum covers only the header's own first 5 bytes, so the two updates can
        // run in either order.
        header.updateChecksum();
        payload.updateChecksum();
    }

    /**
     * Return raw packet data.
     *
     * @throws ConversionException If header or payload fails to encode self into byte stream.
     */
    public byte[] toBytes() throws ConversionException {
        // Checksums are recomputed on every call, so a payload set after the last update is still
        // covered.
        updateChecksums();
        return ByteUtil.concat(header.toBytes(), payload.toBytes());
    }

    public PacketHeader getHeader() {
        return header;
    }

    public PacketPayload getPayload() {
        return payload;
    }

    public void setPayload(byte[] data) {
        // The header length is updated here so that toBytes writes a length matching the new data.
        header.setLength(data.length);
        payload = new PacketPayload(data);
    }
}
