/*
 * Callback that checks a data frame and rejects it by throwing InvalidHeaderException.
 */
package protocol.frames;

import d.c.c.b.b.f.error.InvalidHeaderException;

public interface ErrorListener
{
    void validate( DataFrame dataFrame ) throws InvalidHeaderException;
}
