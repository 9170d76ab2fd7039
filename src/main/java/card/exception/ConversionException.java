package card.exception;

import csr.firmware.sdk.protocol.error.ApduException;

/**
 * Data that can't be converted to or from its byte form; also the protocol's invalid-data error.
 */
public class ConversionException extends ApduException {

    public ConversionException(String message) {
        super(message);
    }
}
