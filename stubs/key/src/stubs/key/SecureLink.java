/*
 * SecureLink: part of the stand-in of the BLE key for Robolectric (stubs/key/, see KeyStandIn). NOT
 * part of the app. The key's end of the secure session, with the project's own code: the frames of
 * the app's FrameDecoder, its base session (keyset 0x7FFF from KeyMapFactory) for the SESSION_REQUEST
 * and SESSION_HANDSHAKE frames, the device-side SasSessionBuilder steps 0 and 2 (suite 17, the KDF
 * parameters of KeyMapFactory, an EC pair of its own) and the negotiated session for DATA frames,
 * whose payloads go to KeyApplet; each of its answers goes back as a DATA frame on the request's TA.
 * Replies carry the last flag, which the app's header validator requires. (The logic is that of the
 * device-side peer in src/test/java/app/session/SecureSessionTest.java.)
 */
package stubs.key;

import app.crypto.keys.KeyMapFactory;
import app.crypto.keys.SymmetricKeyManager;
import app.handshake.cipher.CipherSuite;
import app.handshake.cipher.impl.AesCbcSuite;
import app.handshake.frame.HandshakeFrame;
import app.handshake.frame.UnsignedShort;
import app.session.factory.SessionFactoryImpl;
import app.util.timer.Clock;
import app.util.timer.TimerFactory;
import codec.bytes.ByteString;
import crypto.keys.KeyManager;
import crypto.session.KeyGenerator;
import handshake.session.EcdhKeyAgreement;
import handshake.session.SasSessionBuilder;
import protocol.frames.DataFrame;
import protocol.frames.FrameMessage;
import protocol.frames.FrameType;
import protocol.frames.SequenceNumber;
import protocol.frames.SessionHeader;
import protocol.spi.ProtocolNegotiator;
import tls.handshake.errors.HandshakeDataException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class SecureLink implements KeyStandIn.Link {

    private final SequenceNumber sid = new SequenceNumber(0x2a51);
    private final KeyApplet applet;
    private final app.handshake.session.Session base;
    private final crypto.session.Session baseSession;
    private final crypto.session.SessionFactory ecdh;
    private final DeviceSas sas;
    private crypto.session.Session session;

    SecureLink(KeyApplet applet) {
        this.applet = applet;
        try {
            Map<UnsignedShort, KeyManager> keys = KeyMapFactory.createMixedKeyMap();
            SymmetricKeyManager csl = new SymmetricKeyManager(keys, KeyMapFactory.createKeyParameters());
            base = new SessionFactoryImpl(csl).openSession().getCodec();
            baseSession = base.getPeer().getSession();
            ecdh = base.getPeer().getKeys().getFactory(UnsignedShort.SEVENTEEN);
            AesCbcSuite suite = new AesCbcSuite(csl.createProtocolFactory());
            sas = new DeviceSas(new EcdhKeyAgreement(UnsignedShort.SEVENTEEN, suite.getRandomGenerator(),
                    keys.get(UnsignedShort.SEVENTEEN), KeyMapFactory.createKeyParameters()),
                    suite, TimerFactory.createMillisClock());
        } catch (Exception e) {
            throw new IllegalStateException("key stand-in: secure session set-up failed", e);
        }
    }

    @Override
    public List<byte[]> answer(byte[] bytes) {
        try {
            DataFrame frame = base.getFrameCodec().read(ByteString.wrap(bytes));
            SessionHeader header = frame.getFrame().getHeader();
            if (header.getType() == FrameType.DATA) {
                if (session == null) {
                    return Collections.emptyList();
                }
                ByteString request = session.getNegotiator().unwrap(frame).getPayload().getKey();
                List<byte[]> answers = new ArrayList<>();
                for (byte[] payload : applet.answer(request.toArray())) {
                    answers.add(reply(session.getNegotiator(), FrameType.DATA,
                            baseSession.getRecord().createDataFrame(sid, header.getChannel(), ByteString.wrap(payload))));
                }
                return answers;
            }
            FrameMessage in = baseSession.getNegotiator().unwrap(frame);
            HandshakeFrame step;
            if (header.getType() == FrameType.SESSION_REQUEST) {
                session = null;
                step = sas.enter(sid, base.getPeer().getParser().read(in.getPayload().getKey()).getKey());
            } else {
                step = sas.process(HandshakeFrame.parse(in));
                session = ecdh.openSession(sas.getSessionConfig());
            }
            return Collections.singletonList(reply(baseSession.getNegotiator(), FrameType.SESSION_HANDSHAKE,
                    baseSession.getRecord().createHandshakeFrame(sid, step.getStep(), step.getData())));
        } catch (Exception e) {
            // a frame the key cannot take is dropped, as a real key would; the app times out
            return Collections.emptyList();
        }
    }

    private byte[] reply(ProtocolNegotiator codec, FrameType type, FrameMessage msg) throws Exception {
        SessionHeader h = msg.getHeader();
        FrameMessage last = new FrameMessage(
                new SessionHeader(true, type, h.getSequence(), h.getChannel()), msg.getPayload());
        return base.getFrameCodec().encode(codec.wrap(last));
    }

    /** SasSessionBuilder entered at step 0, the responder's first step. */
    static final class DeviceSas extends SasSessionBuilder {
        DeviceSas(KeyGenerator agreement, CipherSuite suite, Clock clock) {
            super(agreement, suite, clock);
        }

        HandshakeFrame enter(SequenceNumber sid, ByteString initData) throws HandshakeDataException {
            reset();
            session = sid;
            step = 0;
            updateTimestamp();
            return advance(initData);
        }
    }
}
