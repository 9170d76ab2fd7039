/*
 * Binary codec for auth blocks that also maps a window size through clamp.
 */
package protocol.spi;

import app.buffer.BinaryCodec;
import protocol.frames.AuthBlock;

public interface WindowLimiter extends BinaryCodec<AuthBlock>
{
    int clamp( int window );
}
