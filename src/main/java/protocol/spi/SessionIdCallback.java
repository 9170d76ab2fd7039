/*
 * Codec for session ids that adds nothing to the Codec contract.
 */
package protocol.spi;

import app.buffer.Codec;
import protocol.frames.SessionId;

public interface SessionIdCallback extends Codec<SessionId>
{
}
