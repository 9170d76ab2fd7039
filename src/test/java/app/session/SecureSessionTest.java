/*
 * Drives the app's secure session end to end against KeyPeer. openSession builds the app side from
 * SessionFactoryImpl and opens a session over PeerLink, whose send hands each encoded frame
 * straight to KeyPeer.respond and queues the reply for the next receive, so the handshake finishes
 * inside open(). KeyPeer decodes frames through a base session built from the same key map and
 * answers handshake frames through DeviceSas. After each handshake frame that follows the request,
 * it opens the ECDH session that then unwraps and wraps DATA frames. Two more tests check CbcMac
 * chunking and PaddedCipher's refusal of surplus padding directly.
 */
package app.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.crypto.keys.KeyMapFactory;
import app.crypto.keys.SymmetricKeyManager;
import app.handshake.cipher.CipherSuite;
import app.handshake.cipher.impl.AesCbcSuite;
import app.handshake.frame.HandshakeFrame;
import app.handshake.frame.UnsignedShort;
import app.session.api.RequestChannel;
import app.session.error.ChainedException;
import app.session.error.ErrorCodeException;
import app.session.error.SessionFailureException;
import app.session.factory.SessionFactoryImpl;
import app.transport.config.LinkSettings;
import app.transport.link.Link;
import app.transport.link.adapter.Adapter;
import app.util.timer.Clock;
import app.buffer.error.WriteException;
import app.util.timer.TimerFactory;
import codec.bytes.ByteArrays;
import codec.bytes.ByteString;
import crypto.factory.CipherHelper;
import crypto.keys.KeyManager;
import crypto.primitive.impl.CbcMac;
import crypto.session.KeyGenerator;
import d.c.c.b.b.f.o.padding.impl.LengthFillPaddingGenerator;
import d.c.c.b.b.f.o.payload.PaddedCipher;
import handshake.session.EcdhKeyAgreement;
import handshake.session.SasSessionBuilder;
import java.security.Security;
import java.util.ArrayDeque;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import protocol.frames.DataFrame;
import protocol.frames.FrameMessage;
import protocol.frames.FrameType;
import protocol.frames.SequenceNumber;
import protocol.frames.SessionHeader;
import protocol.frames.SessionId;
import protocol.spi.ProtocolNegotiator;
import tls.handshake.errors.HandshakeDataException;

/**
 * The app opens a secure session as DeviceManager and CslDevice join it, over a link whose far end
 * runs the project's own device-side handshake steps.
 */
public class SecureSessionTest {

    private KeyPeer peer;
    private RequestChannel channel;

    /**
     * Position 1 puts BouncyCastle ahead of every installed provider, so JCA lookups try it first.
     */
    @BeforeClass
    public static void registerCurveProvider() {
        // secp224r1 is not in SunEC; under Robolectric Conscrypt serves it.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    @Before
    public void openSession() throws Exception {
        // as DeviceManager
        SymmetricKeyManager csl = new SymmetricKeyManager(KeyMapFactory.createMixedKeyMap(),
                KeyMapFactory.createKeyParameters());
        Session cslFactory = new SessionFactoryImpl(csl);
        LinkSettings cslSession = cslFactory.openSession();
        // Matches the 5000 ms the tests pass to exchange.
        cslSession.getOptions().setTimeout(5000);

        peer = new KeyPeer();
        // PeerLink shares cslSession's settings, so it encodes and decodes frames with the app's
        // own codec.
        Link link = new PeerLink(cslSession, peer);

        // as CslDevice.initSession
        app.session.api2.Session sessionInfo = cslFactory.getSessionManager().open(link);
        channel = cslFactory.getChannelFactory().createChannel(link, sessionInfo);

        assertTrue(sessionInfo.isOpen());
        // The id the app records is the one the peer stamps on its handshake replies, 0x2a51.
        assertEquals(peer.sid, sessionInfo.getSessionId());
    }

    @Test
    public void exchangesDataOverTheNegotiatedSession() throws Exception {
        ByteString reply = channel.exchange(ByteString.fromString("a0b1c2d3e4"), 5000);

        // Equality means the peer's ECDH session unwrapped exactly what the app's negotiated
        // session wrapped.
        assertEquals(ByteString.fromString("a0b1c2d3e4"), peer.lastRequest);
        // "9000" is KeyPeer's default reply field, wrapped back under the negotiated session.
        assertEquals(ByteString.fromString("9000"), reply);
    }

    @Test
    public void errorFrameReachesCallerAsErrorCodeException() throws Exception {
        // With errorCode set, the peer answers the DATA frame with an ERROR frame carrying code 3
        // under the base session instead of the reply.
        peer.errorCode = 3;
        try {
            channel.exchange(ByteString.fromString("01"), 5000);
            // Reached only if exchange returns normally instead of throwing.
            fail();
        } catch (ErrorCodeException e) {
            assertEquals(3, e.getErrorCode().getValue());
        }
    }

    /** The frames' MAC as AesCbcSuite builds it, under a zero key. */
    private static CbcMac zeroKeyMac() throws Exception {
        // AES/CBC/NoPadding adds no padding of its own, so the MAC sees the bytes exactly as
        // given.
        return new CbcMac(Cipher.getInstance("AES/CBC/NoPadding"), new SecretKeySpec(new byte[16], "AES"),
                CipherHelper.defaultAesIv());
    }

    @Test
    public void macOverChunksShorterThanABlockIsTheMacOfTheWhole() throws Exception {
        CbcMac mac = zeroKeyMac();
        // Chunks of 4, 0 and 12 bytes, 16 in all: one AES block split at unaligned points and
        // across an empty chunk.
        ByteString[] chunks = {ByteString.fromString("00010203"), ByteString.EMPTY,
                ByteString.fromString("0405060708090a0b0c0d0e0f")};

        // macAll over the chunks must equal mac over their concatenation, so neither chunk
        // boundaries nor empty chunks change the tag.
        assertArrayEquals(mac.mac(ByteString.fromString("000102030405060708090a0b0c0d0e0f")), mac.macAll(chunks));
    }

    @Test
    public void tagWithPaddingTheDataLengthDoesNotNeedIsRefused() throws Exception {
        CbcMac mac = zeroKeyMac();
        // Block size 16, the same as the MAC's AES block.
        PaddedCipher signature = new PaddedCipher(16, mac, new LengthFillPaddingGenerator());
        // one whole block: its tag carries no padding
        ByteString data = ByteString.fromString("000102030405060708090a0b0c0d0e0f");
        // A sign and verify round trip on aligned data must pass without throwing.
        signature.verify(data, signature.sign(data));

        // A full 16-byte block of padding for data that is already block-aligned.
        ByteString padding = new LengthFillPaddingGenerator().generate(16);
        // The tag is a real MAC over data plus that padding, so verify can only refuse it for the
        // padding's presence, not for a wrong MAC.
        byte[] tag = mac.macAll(new ByteString[] {data, padding});
        // The value put to verify is the padding bytes followed by that tag.
        ByteString padded = ByteString.wrap(ByteArrays.concatenate(padding.toArray(), tag));
        try {
            // verify must throw WriteException; any other outcome fails the test.
            signature.verify(data, padded);
            fail();
        } catch (WriteException expected) {
        }
    }

    /**
     * Device end of the secure session: takes a request frame's bytes and returns the reply
     * frame's bytes. Its base keys and KDF parameters come from KeyMapFactory like the app's; its
     * EC pair is its own.
     */
    static class KeyPeer {
        /**
         * Session id the peer stamps on every frame it builds; openSession checks that the app
         * adopted it.
         */
        final SequenceNumber sid = new SequenceNumber(0x2a51);
        /**
         * Base codec built from the app's keys; it supplies the frame codec, error codec, parser
         * and ECDH factory.
         */
        final app.handshake.session.Session base;
        /**
         * Base session: wraps and unwraps handshake and ERROR frames and builds every reply
         * frame's record.
         */
        final crypto.session.Session baseSession;
        final crypto.session.SessionFactory ecdh;
        final DeviceSas sas;
        /**
         * Null until the first handshake frame after SESSION_REQUEST is processed; DATA frames may
         * only come after that.
         */
        crypto.session.Session session;
        ByteString lastRequest;
        ByteString reply = ByteString.fromString("9000");
        /**
         * Null gives DATA frames the normal reply; any value makes respond answer with an ERROR
         * frame carrying it.
         */
        Integer errorCode;

        KeyPeer() throws Exception {
            // Same key map and parameters as openSession uses, so the base session can read the
            // app's handshake frames.
            Map<UnsignedShort, KeyManager> keys = KeyMapFactory.createMixedKeyMap();
            SymmetricKeyManager csl = new SymmetricKeyManager(keys, KeyMapFactory.createKeyParameters());
            base = new SessionFactoryImpl(csl).openSession().getCodec();
            baseSession = base.getPeer().getSession();
            // The ECDH factory registered under 17 opens the data session once DeviceSas has a
            // session config.
            ecdh = base.getPeer().getKeys().getFactory(UnsignedShort.SEVENTEEN);
            AesCbcSuite suite = new AesCbcSuite(csl.createProtocolFactory());
            // The key agreement uses the key map entry under 17 and fresh KDF parameters; timing
            // runs on a millisecond clock.
            sas = new DeviceSas(new EcdhKeyAgreement(UnsignedShort.SEVENTEEN, suite.getRandomGenerator(),
                    keys.get(UnsignedShort.SEVENTEEN), KeyMapFactory.createKeyParameters()),
                    suite, TimerFactory.createMillisClock());
        }

        ByteString respond(ByteString request) throws Exception {
            // Every request is decoded with the base frame codec first, and the header type picks
            // the path.
            DataFrame frame = base.getFrameCodec().read(request);
            SessionHeader header = frame.getFrame().getHeader();
            if (header.getType() == FrameType.DATA) {
                // The payload is unwrapped and recorded before the error check, so lastRequest is
                // set even when an ERROR frame goes back.
                lastRequest = session.getNegotiator().unwrap(frame).getPayload().getKey();
                if (errorCode != null) {
                    ByteString code = ByteString.wrap(base.getErrorCodec().encode(new SessionId(errorCode)));
                    // Error replies are wrapped under the base session, not the negotiated one.
                    return reply(baseSession.getNegotiator(), FrameType.ERROR,
                            baseSession.getRecord().createDataFrame(sid, header.getChannel(), code));
                }
                // Normal reply: the record is built on sid and the request's channel, then wrapped
                // by the negotiated session.
                return reply(session.getNegotiator(), FrameType.DATA,
                        baseSession.getRecord().createDataFrame(sid, header.getChannel(), reply));
            }
            // Handshake frames of either type are unwrapped under the base session.
            FrameMessage in = baseSession.getNegotiator().unwrap(frame);
            HandshakeFrame step;
            if (header.getType() == FrameType.SESSION_REQUEST) {
                // SESSION_REQUEST: the payload is parsed with the base parser and its key handed
                // to enter, which restarts the builder at step 0.
                step = sas.enter(sid, base.getPeer().getParser().read(in.getPayload().getKey()).getKey());
            } else {
                // Any other handshake frame continues the builder; the session config is read
                // after process, so the ECDH session reflects the step just taken.
                step = sas.process(HandshakeFrame.parse(in));
                session = ecdh.openSession(sas.getSessionConfig());
            }
            // Handshake replies are typed SESSION_HANDSHAKE and carry the step number and data the
            // builder produced.
            return reply(baseSession.getNegotiator(), FrameType.SESSION_HANDSHAKE,
                    baseSession.getRecord().createHandshakeFrame(sid, step.getStep(), step.getData()));
        }

        // Replies carry the last flag, which the app's header validator requires.
        private ByteString reply(ProtocolNegotiator codec, FrameType type, FrameMessage msg) throws Exception {
            SessionHeader h = msg.getHeader();
            // The rebuilt header keeps sequence and channel, sets the given type and the last
            // flag, and reuses the payload unchanged.
            FrameMessage last = new FrameMessage(
                    new SessionHeader(true, type, h.getSequence(), h.getChannel()), msg.getPayload());
            // Wrapped by the given negotiator, then encoded to bytes with the base frame codec.
            return ByteString.wrap(base.getFrameCodec().encode(codec.wrap(last)));
        }
    }

    /** SasSessionBuilder entered at step 0, the responder's first step. */
    static class DeviceSas extends SasSessionBuilder {
        DeviceSas(KeyGenerator agreement, CipherSuite suite, Clock clock) {
            super(agreement, suite, clock);
        }

        /**
         * Responder start: state is reset first, then session id, step 0 and timestamp are set
         * before advance handles the request's init data and yields the first reply step.
         */
        HandshakeFrame enter(SequenceNumber sid, ByteString initData) throws HandshakeDataException {
            reset();
            session = sid;
            step = 0;
            updateTimestamp();
            return advance(initData);
        }
    }

    /** A Link whose adapter hands each frame's bytes to the peer and queues its reply. */
    static class PeerLink implements Link, Adapter {
        private final LinkSettings settings;
        private final KeyPeer peer;
        /**
         * Replies are kept in send order, and receive takes the oldest.
         */
        private final ArrayDeque<ByteString> replies = new ArrayDeque<>();

        PeerLink(LinkSettings settings, KeyPeer peer) {
            this.settings = settings;
            this.peer = peer;
        }

        @Override public LinkSettings getConfig() { return settings; }
        @Override public Adapter getAdapter() { return this; }
        @Override public void finish() {}
        /**
         * Always ready; finish, reset and setWindow do nothing, so the session has no link state
         * to manage.
         */
        @Override public boolean isReady() { return true; }
        @Override public void reset() {}
        @Override public void setWindow(int window) {}

        @Override
        public void send(DataFrame message) throws ChainedException {
            try {
                // The frame is encoded with the link settings' codec and answered synchronously by
                // the peer, and the answer is queued.
                replies.add(peer.respond(ByteString.wrap(settings.getCodec().getFrameCodec().encode(message))));
            } catch (Exception e) {
                // Any peer failure becomes a ChainedException, the only exception send declares.
                throw new ChainedException(e);
            }
        }

        @Override
        public DataFrame receive() throws SessionFailureException {
            // poll returns null when nothing is queued, and receive then returns null rather than
            // waiting.
            ByteString bytes = replies.poll();
            try {
                return bytes == null ? null : settings.getCodec().getFrameCodec().read(bytes);
            } catch (Exception e) {
                // Decoding failures surface as SessionFailureException.
                throw new SessionFailureException(e);
            }
        }
    }
}
