package app.net.channel;

import app.ble.exception.BleErrorCodeException;
import app.ble.exception.BleFatalException;
import app.codec.api.Readiness;
import app.codec.api.Session;

/**
 * A session that also reports readiness; finish can fail with an error code, and openSession
 * returns the frame-level StateHolder.
 */
public interface ChannelOpener extends Session, Readiness {

    @Override
    void finish() throws BleErrorCodeException;

    StateHolder openSession() throws BleFatalException;

}
