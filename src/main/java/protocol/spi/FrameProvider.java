/*
 * Codec for frames that also reports a protocol version.
 */
package protocol.spi;

import app.buffer.Codec;
import protocol.frames.Frame;
import protocol.frames.ProtocolVersion;

public interface FrameProvider extends Codec<Frame>
{
    ProtocolVersion getVersion();
}
