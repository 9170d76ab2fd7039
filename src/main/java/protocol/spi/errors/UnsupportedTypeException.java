/*
 * Buffer exception whose message names the numeric type code that was not supported.
 */
package protocol.spi.errors;

import app.buffer.error.BufferException;

public class UnsupportedTypeException extends BufferException
{
    public UnsupportedTypeException( int type )
    {
        super("unsupported type: " + type);
    }
}
