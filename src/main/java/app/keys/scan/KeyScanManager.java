package app.keys.scan;

import app.device.info.ResourceInfoFactory;
import app.lock.controller.impl.AbstractLockController;
import app.net.channel.Channel;

/**
 * Lock controller wired with a repository and the BLE channel; both fields are inherited from
 * AbstractLockController.
 */
public class KeyScanManager extends AbstractLockController {

    /**
     * Constructor for KeyScanManager.
     *
     * @param keyRepository a {@link ResourceInfoFactory} object
     * @param adapter       a {@link Channel} object
     */
    public KeyScanManager(final ResourceInfoFactory keyRepository, final Channel adapter) {
        this.adapter = adapter;
        this.keyRepository = keyRepository;
    }
}
