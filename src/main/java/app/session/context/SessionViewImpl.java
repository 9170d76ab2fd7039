package app.session.context;

import app.handshake.session.Session;
import app.transport.config.LinkOptions;
import app.transport.config.LinkSettings;
import app.transport.config.SlipConfig;
import codec.util.Preconditions;
import protocol.frames.SessionMarker;

/**
 * Fixed view of a handshake session with its config and channel options. Session, config, options
 * and marker must be non-null, while context may be null.
 */
public class SessionViewImpl implements LinkSettings {
	protected final SlipConfig config;
	protected final LinkOptions options;
	protected final Session session;
	protected final Object context;
	
	public SessionViewImpl(Session session, SlipConfig config, LinkOptions options, SessionMarker marker, Object context) {
		Preconditions.checkNotNull(session);
		Preconditions.checkNotNull(config);
		Preconditions.checkNotNull(options);
		Preconditions.checkNotNull(marker);
		
		this.config = config;
		this.options = options;
		this.session = session;
		
		this.context = context;
	}
	
	@Override
	public Session getCodec() {
		return session;
	}
	
	@Override
	public SlipConfig getConfig() {
		return config;
	}
	
	@Override
	public LinkOptions getOptions() {
		return options;
	}
	
}
