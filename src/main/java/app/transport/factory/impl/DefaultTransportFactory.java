/*
 * Rejects a null channel, then pairs it with a new SlipAdapterFactory inside a SlipLinkFactory.
 */
package app.transport.factory.impl;

import app.net.channel.Channel;
import app.transport.factory.TransportFactory;
import app.transport.factory.slip.SlipAdapterFactory;
import app.transport.factory.slip.SlipLinkFactory;
import app.transport.factory.spi.LinkFactory;
import codec.util.Preconditions;

public class DefaultTransportFactory implements TransportFactory {

    @Override
    public LinkFactory createLinkFactory(Channel channel) {
        Preconditions.checkNotNull(channel);

        // SlipLinkFactory's constructor accepts this factory because it supports ChannelOpener.
        SlipAdapterFactory adapterFactory = new SlipAdapterFactory();
        return new SlipLinkFactory(channel, adapterFactory);
    }
}
