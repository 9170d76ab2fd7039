/*
 * Turns a channel into a LinkFactory that builds links over it.
 */
package app.transport.factory;

import app.net.channel.Channel;
import app.transport.factory.spi.LinkFactory;

public interface TransportFactory {

    LinkFactory createLinkFactory(Channel channel);
}
