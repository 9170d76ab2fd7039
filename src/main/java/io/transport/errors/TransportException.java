/*
 * Checked I/O exception for transport failures; its four constructors pass an optional message and
 * cause straight to IOException and add no state of their own.
 */
package io.transport.errors;

import java.io.IOException;

public class TransportException extends IOException
{
    public TransportException()
    {
        super();
    }

    public TransportException( String msg )
    {
        super(msg);
    }

    public TransportException( String msg, Throwable cause )
    {
        super(msg, cause);
    }

    public TransportException( Throwable cause )
    {
        super(cause);
    }
}
