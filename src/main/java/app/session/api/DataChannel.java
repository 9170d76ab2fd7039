/*
 * Declares a blocking round trip that sends one frame and returns the reply bytes.
 */
package app.session.api;

import app.session.error.SessionBaseException;
import app.session.error.ValidationException;
import codec.bytes.ByteString;

public interface DataChannel extends ContextHolder {

    ByteString exchange(ByteString frame, int attempts)
            throws SessionBaseException, ValidationException, InterruptedException;

}
