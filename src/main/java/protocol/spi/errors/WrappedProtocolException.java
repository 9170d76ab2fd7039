/*
 * Buffer exception that only wraps another throwable as its cause.
 */
package protocol.spi.errors;

import app.buffer.error.BufferException;

public class WrappedProtocolException extends BufferException
{
    public WrappedProtocolException( Throwable cause )
    {
        super(cause);
    }
}
