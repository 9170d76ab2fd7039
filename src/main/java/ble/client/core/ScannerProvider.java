/*
 * Narrows ChannelProvider to a named type and adds no methods.
 */
package ble.client.core;

import app.net.channel.ChannelProvider;

public interface ScannerProvider extends ChannelProvider {
}
