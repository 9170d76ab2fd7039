/*
 * Thrown by ApduException.throwFor when the device reports error code AUTH_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class AuthenticationException extends ApduException {

    public AuthenticationException(String message) {
        super(message);
    }
}
