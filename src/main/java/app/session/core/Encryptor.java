/*
 * Turns a FrameMessage into a DataFrame. An implementation may also send it, as RequestSender
 * does.
 */
package app.session.core;

import app.session.error.ChainedException;
import app.session.error.IoException;
import app.session.error.ValidationException;
import protocol.frames.DataFrame;
import protocol.frames.FrameMessage;

public interface Encryptor {
    DataFrame encrypt(FrameMessage message) throws ValidationException, IoException, ChainedException;
}
