/*
 * Declares a channel's lifecycle: open, ready and enabled checks, closing, registering a listener,
 * and opening a stream with GATT settings.
 */
package app.net.channel;

import app.ble.exception.BleOperationException;
import app.ble.model.GattConnectionSettings;

public interface Channel {

    boolean isOpen();

    boolean close();

    boolean isReady();

    void setListener(ChannelListener listener) throws BleOperationException;

    ChannelOpener openStream(GattConnectionSettings settings);

    boolean isEnabled();

}
