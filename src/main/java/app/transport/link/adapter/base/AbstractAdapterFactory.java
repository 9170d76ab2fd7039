/*
 * Base adapter factory. create checks both arguments, asks the subclass for a frame channel over
 * the lower layer, then combines it with the session's frame codec into an adapter. That adapter
 * is a SlipAdapter unless newAdapter is overridden. destroy does nothing.
 */
package app.transport.link.adapter.base;

import app.ble.exception.BleFatalException;
import app.codec.api.Session;
import app.framing.channel.FrameChannel;
import app.transport.config.LinkSettings;
import app.transport.link.adapter.Adapter;
import app.transport.link.adapter.AdapterProvider;
import codec.util.Preconditions;
import protocol.spi.DataFrameSink;

public abstract class AbstractAdapterFactory implements AdapterProvider {

    protected abstract FrameChannel createChannel(LinkSettings settings, Session lowerLayer) throws BleFatalException;

    @Override
    public Adapter create(LinkSettings settings, Session lowerLayer) throws BleFatalException {
        Preconditions.checkNotNull(lowerLayer);
        Preconditions.checkNotNull(settings);

        FrameChannel channel = createChannel(settings, lowerLayer);
        return newAdapter(settings.getCodec().getFrameCodec(), channel);
    }

    /**
     * Override point for a different Adapter type; by default the codec and channel are paired in
     * a SlipAdapter.
     */
    protected Adapter newAdapter(DataFrameSink codec, FrameChannel frameChannel) {
        return new SlipAdapter(codec, frameChannel);
    }

    @Override
    public void destroy(LinkSettings settings, Session lowerLayer, Adapter handle) {

    }
}
