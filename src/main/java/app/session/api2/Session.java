/*
 * API view of an established session: state checks, data frame creation, and access to its
 * settings, negotiator and TA counter. Several methods declare SessionClosedException for use
 * after the session has closed, and advanceTa declares ChannelException for when it cannot issue
 * another number.
 */
package app.session.api2;

import app.session.api.error.ChannelException;
import app.session.api.error.SessionClosedException;
import app.transport.config.LinkSettings;
import codec.bytes.ByteString;
import protocol.frames.ChannelId;
import protocol.frames.FrameMessage;
import protocol.frames.SequenceNumber;
import d.c.c.b.b.f.error.FrameCreationException;
import protocol.spi.ProtocolNegotiator;

public interface Session {

	boolean isOpen();

	SequenceNumber getSessionId() throws SessionClosedException;

	FrameMessage sendData(ByteString payload) throws SessionClosedException, FrameCreationException;

	int getMaxDataLength() throws SessionClosedException;

	LinkSettings getSettings() throws SessionClosedException;

	ChannelId advanceTa() throws ChannelException;

	ProtocolNegotiator getNegotiator() throws SessionClosedException;

	/**
	 * Returns the TA number of the next request: one past the last issued by advanceTa.
	 */
	ChannelId getRequestCounter();

}
