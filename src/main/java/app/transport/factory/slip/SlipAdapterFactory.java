/*
 * Adapter factory for SLIP framing over a ChannelOpener. createChannel checks the lower layer's
 * type, opens a frame channel from it and limits frame length to the configured maximum payload.
 * AbstractAdapterFactory then wraps that channel in an adapter.
 */
package app.transport.factory.slip;

import app.ble.exception.BleFatalException;
import app.codec.api.Session;
import app.framing.channel.FrameChannel;
import app.net.channel.ChannelOpener;
import app.transport.config.LinkSettings;
import app.transport.link.adapter.base.AbstractAdapterFactory;
import codec.util.Preconditions;

public class SlipAdapterFactory extends AbstractAdapterFactory {

    @Override
    public boolean supports(Class<?> clazz) {
        Preconditions.checkNotNull(clazz);
        // True for ChannelOpener and any subtype, which is what SlipLinkFactory requires in its
        // constructor.
        return ChannelOpener.class.isAssignableFrom(clazz);
    }

    protected FrameChannel createSlipChannel(LinkSettings settings, ChannelOpener connection) throws BleFatalException {
        FrameChannel channel = connection.openSession();
        channel.setMaxLength(settings.getConfig().getMaxPayload());
        return channel;
    }

    @Override
    protected FrameChannel createChannel(LinkSettings settings, Session lowerLayer) throws BleFatalException {
        Preconditions.checkNotNull(settings);
        Preconditions.checkNotNull(lowerLayer);

        // Any other Session type fails here, and the message names its class.
        if (!(lowerLayer instanceof ChannelOpener))
            throw new IllegalArgumentException("unsupported connection: " + lowerLayer.getClass().toString());
        return createSlipChannel(settings, (ChannelOpener) lowerLayer);
    }
}
