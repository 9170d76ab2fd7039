/*
 * Read-only bundle of what one session needs: peer state, codecs, validator, timer policy and
 * clock.
 */
package app.handshake.session;

import crypto.provider.ProviderState;
import protocol.frames.ErrorListener;
import protocol.spi.DataFrameSink;
import protocol.spi.SessionIdCallback;
import app.util.timer.Clock;
import app.util.timer.TimerProvider;

public interface Session {
	Clock getClock();
	DataFrameSink getFrameCodec();
	ProviderState getPeer();
	SessionIdCallback getErrorCodec();
	ErrorListener getValidator();
	TimerProvider getPolicy();
}
