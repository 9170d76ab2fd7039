/*
 * Buffer exception reporting the expected and received protocol versions; the message uses each
 * version's string form, so a null version prints as null.
 */
package protocol.spi.errors;

import app.buffer.error.BufferException;
import protocol.frames.ProtocolVersion;

public class VersionMismatchException extends BufferException
{
    public VersionMismatchException( ProtocolVersion expected, ProtocolVersion actual )
    {
        super("unsupported version - exp.:" + expected + "; got: " + actual);
    }
}
