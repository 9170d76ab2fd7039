/*
 * Checks that a frame codec is given, defaulting to a new FrameCodec; the codec is not stored.
 */
package ble.data.store;

import app.buffer.Codec;
import app.net.frame.Frame;
import ble.data.store.codec.FrameCodec;
import codec.util.Preconditions;

public class AdvertisementDataFactory
{
    public AdvertisementDataFactory()
    {
        this(new FrameCodec());
    }

    public AdvertisementDataFactory(final Codec<Frame> _frameCodec)
    {
        Preconditions.checkNotNull(_frameCodec);
    }
}
