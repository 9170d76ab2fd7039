/*
 * Thrown by BaseCommand.parsePacket when the raw reply is null or empty.
 */
package csr.firmware.sdk.protocol.error;

public class ResponseTimeoutException extends ApduException {

    public ResponseTimeoutException(String message) {
        super(message);
    }
}
