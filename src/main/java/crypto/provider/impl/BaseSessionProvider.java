/*
 * Wires two session factories that share one AES-CBC suite and clock: a keyset factory built with
 * MID_VALUE and an ECDH factory built with SEVENTEEN. Both are stored in a map under the suite
 * each reports. create opens a base session through the factory at MID_VALUE, using a handshake
 * outcome built once in the constructor. It returns that session with the factory's parser and a
 * MapHandshakeProvider over the whole map, and it reports failures while opening as
 * SessionException.
 */
package crypto.provider.impl;

import app.handshake.cipher.HandshakeParser;
import app.handshake.cipher.impl.AesCbcSuite;
import app.handshake.frame.UnsignedShort;
import app.util.timer.Clock;
import codec.util.Preconditions;
import crypto.error.KeyException;
import crypto.error.SessionException;
import crypto.keys.KeyManager;
import crypto.keys.KeyParams;
import crypto.provider.ProviderState;
import crypto.provider.SessionProvider;
import crypto.session.Session;
import crypto.session.SessionConfig;
import crypto.session.SessionFactory;
import handshake.session.DefaultHandshakeOutcome;
import handshake.session.DefaultHandshakeParameters;
import handshake.session.EcdhSessionFactory;
import handshake.session.HandshakeSessionBase;
import handshake.session.KeysetSessionFactory;
import handshake.session.MapHandshakeProvider;
import protocol.frames.SequenceNumber;
import protocol.spi.ProtocolFactory;

import java.util.HashMap;
import java.util.Map;

public class BaseSessionProvider implements SessionProvider {
  /**
   * Suite handed to MapHandshakeProvider in create; it equals the suite the ECDH factory is
   * constructed with.
   */
  private static final UnsignedShort SUITE = UnsignedShort.SEVENTEEN;

  private final SessionConfig config;
  private final Map<UnsignedShort, SessionFactory> sessions;

  public BaseSessionProvider(ProtocolFactory protocol, KeyManager keysetKeys, KeyManager ecdhKeys, KeyParams params, Clock clock) {
    Preconditions.checkNotNull(protocol);
    Preconditions.checkNotNull(keysetKeys);
    Preconditions.checkNotNull(ecdhKeys);
    Preconditions.checkNotNull(params);
    Preconditions.checkNotNull(clock);

    AesCbcSuite suite = new AesCbcSuite(protocol);

    SessionFactory keysetBase = new KeysetSessionFactory(UnsignedShort.MID_VALUE, suite, keysetKeys, clock);
    // clock.now() is read once here, so every create call reuses the same handshake parameters and
    // the same config object.
    DefaultHandshakeParameters hsParams = new DefaultHandshakeParameters(UnsignedShort.MID_VALUE, clock.now());
    this.config = new DefaultHandshakeOutcome(SequenceNumber.MAX, hsParams, keysetKeys);
    HandshakeSessionBase ecdhBase = new EcdhSessionFactory(UnsignedShort.SEVENTEEN, suite, ecdhKeys, params, clock);

    // Map keys come from each factory's own getSuite, so if both reported the same suite only the
    // one put later would remain.
    this.sessions = new HashMap<>();
    this.sessions.put(keysetBase.getSuite(), keysetBase);
    this.sessions.put(ecdhBase.getSuite(), ecdhBase);
  }

  @Override
  public ProviderState create() throws SessionException {
    // The base session is always opened through the keyset factory.
    SessionFactory factory = sessions.get(UnsignedShort.MID_VALUE);
    Session session;
    // A SessionException from openSession passes through unchanged. RuntimeException and
    // KeyException are each wrapped with their own message, the runtime case marked as an internal
    // error.
    try {
      session = factory.openSession(config);
    } catch (RuntimeException e) {
      throw new SessionException("failed to prepare base session (internal error)", e);
    } catch (KeyException e) {
      throw new SessionException("failed to prepare base session", e);
    }
    // MapHandshakeProvider gets the whole factory map, the ECDH factory included, not only the
    // factory used for the base session.
    MapHandshakeProvider keys = new MapHandshakeProvider(SUITE, sessions);

    // The returned parser comes from the same factory that opened the session above.
    HandshakeParser parser = factory.getParser();
    return new DefaultProviderState(session, keys, parser);
  }
}
