package app.framing.codec;

/**
 * States of SlipDecoder; END is entered only when a frame end byte arrives.
 */
public enum ReceiveState {

    /** receiver not started */
    NO_DATA,

    /** receiver is in receiving data state */
    RECV,

    /** receiving escaped data */
    RECV_ESC,

    /** invalid escape received, or frame too long; data is discarded until the next end */
    RECV_ERR_ESC,

    /** receiver has processed the frame end but not emitted a frame */
    END;
}
