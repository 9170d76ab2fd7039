/*
 * Frame kinds, each tied to a one-byte wire code from 0x01 to 0x05.
 */
package protocol.frames;

public enum FrameType
{
    SESSION_REQUEST((byte)0x01),
    SESSION_HANDSHAKE((byte)0x02),
    SESSION_FIN((byte)0x03),
    DATA((byte)0x04),
    ERROR((byte)0x05);

    FrameType( byte code )
    {
        this.code = code;
    }

    /**
     * Linear search over all constants; a byte that matches none, such as 0x00 or 0x06, raises
     * IllegalArgumentException.
     */
    public static FrameType fromCode( byte code )
    {
        for(FrameType t : values())
            if( t.getCode() == code )
                return t;

        throw new IllegalArgumentException("invalid value");
    }

    private final byte code;

    public byte getCode()
    {
        return code;
    }
}
