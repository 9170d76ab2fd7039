/*
 * Thrown by BaseCommand.parsePacket when a reply's flag or command bytes mismatch.
 */
package csr.firmware.sdk.protocol.error;

public class UnexpectedResponseException extends ApduException {

    public UnexpectedResponseException(String message) {
        super(message);
    }
}
