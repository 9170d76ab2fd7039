/*
 * Builds links for a GATT connection. It opens a stream on the driver channel and wraps the
 * returned ChannelOpener, together with the adapter factory, in a DefaultLink. Every opening
 * failure, checked or runtime, becomes a HandshakeException. The returned link has no adapter yet,
 * because the adapter is only created when the link's finish runs.
 */
package app.transport.factory.slip;

import app.ble.exception.BleOperationException;
import app.ble.model.GattConnectionSettings;
import app.net.channel.Channel;
import app.net.channel.ChannelOpener;
import app.session.error.HandshakeException;
import app.transport.config.LinkSettings;
import app.transport.factory.spi.LinkFactory;
import app.transport.link.Link;
import app.transport.link.adapter.AdapterProvider;
import app.transport.link.base.DefaultLink;
import codec.util.Preconditions;

public class SlipLinkFactory implements LinkFactory {

    private final Channel driver;
    private final AdapterProvider adapterFactory;

    public SlipLinkFactory(Channel driver, AdapterProvider adapterFactory) {
        Preconditions.checkNotNull(driver);
        Preconditions.checkNotNull(adapterFactory);
        // The factory must handle ChannelOpener, because create always gives the link a
        // ChannelOpener as its lower layer.
        if (!adapterFactory.supports(ChannelOpener.class))
            throw new IllegalArgumentException("invalid adapter factory");

        this.driver = driver;
        this.adapterFactory = adapterFactory;
    }

    @Override
    public Link create(LinkSettings settings, GattConnectionSettings linkSettings) throws HandshakeException {

        Preconditions.checkNotNull(settings);
        Preconditions.checkNotNull(linkSettings);

        ChannelOpener connection;
        try {
            // позволяет перехватывать проверяемое исключение, не объявленное вызываемым методом
            if (false) {
                throw (BleOperationException) null;
            }
            connection = driver.openStream(linkSettings);
        } catch (RuntimeException ex) {
            throw new HandshakeException("failed to create BTLE-SLIP connection (internal error)", ex);
        } catch (BleOperationException ex) {
            throw new HandshakeException("failed to create BTLE-SLIP connection", ex);
        }

        return new DefaultLink(settings, connection, adapterFactory);
    }
}
