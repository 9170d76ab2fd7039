/*
 * Drives a client-side handshake as a four-step state machine over two-block payloads. startClient
 * arms the instance and builds the opening parameters. The first frame's session ID is recorded,
 * and later frames must repeat it and carry the expected step. Each frame runs the matching
 * subclass handler through advance. Handlers use the protected key helpers, which fill three key
 * slots and either build a two-block payload or check one from the peer. Once ready,
 * getSessionConfig passes the subclass's parameters and keys to a DefaultHandshakeOutcome.
 */
package handshake.session;

import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.buffer.memory.GrowableBuffer;
import app.buffer.memory.SourceBuffer;
import app.handshake.frame.HandshakeFrame;
import app.handshake.frame.KeyExchangeParams;
import app.util.timer.Clock;
import codec.bytes.ByteString;
import codec.util.Preconditions;
import crypto.keys.KeyManager;
import crypto.keys.memory.InMemoryKeyManager;
import crypto.session.ProviderInfo;
import crypto.session.SessionConfig;
import crypto.session.SessionContext;
import protocol.frames.SequenceNumber;
import d.c.c.b.b.f.o.padding.PaddingGenerator;
import tls.handshake.errors.HandshakeDataException;
import tls.handshake.errors.HandshakeStepException;

/**
 * Handshake state machine. step is -1 until startClient sets it to 1, each process call runs one
 * step handler, and the handshake is ready once step reaches 4. The shared block reader and
 * digest buffers make an instance unfit for concurrent calls.
 */
public abstract class AbstractHandshake implements SessionContext {
	
	/**
	 * The logger category is the SessionContext interface name, not this class's, so every
	 * subclass logs under that one name.
	 */
	protected static final String className = SessionContext.class.getName();
	private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(className);
	
    /**
     * Slots 0 and 1 are filled by generateKeys or setInitialKeys, and slot 2 by generateFinalKey
     * or verifyBlock0. combineKeys and verifyFinalKeys need slots 0 and 2, and reset nulls all
     * three.
     */
    protected final ByteString[] keys = new ByteString[3];
    protected final Buffer blockReader = new SourceBuffer(ByteString.EMPTY);
    protected final WritableBuffer digest;
    protected final int blockSize;
    /**
     * Every payload that setInitialKeys, verifyBlock0 and verifyFinalKeys accept must be exactly
     * this long; for blockSize 16 that is 32 bytes.
     */
    protected final int dataLength;
    protected final Clock clock;
    
    protected SequenceNumber session = null;
    protected int step = -1;
    protected Long timestamp = null;

    public AbstractHandshake(int blockSize, Clock clock) {
        Preconditions.checkPositive(blockSize);
        Preconditions.checkNotNull(clock);
        
        this.blockSize = blockSize;
        this.dataLength = blockSize * 2;
        this.clock = clock;
        
        this.digest = new GrowableBuffer(dataLength);
    }
	
    /**
     * Writes first then second into the shared digest buffer; argument order sets the block layout
     * the peer checks.
     */
    private ByteString digestPair(ByteString first, ByteString second) {
        // Clearing first keeps bytes from the previous pair out of the result, since all callers
        // share this buffer.
        digest.clear();
        digest.append(first);
        digest.append(second);
        return digest.toData();
	}
    
    // Splits the data into its first two blocks of blockSize each.
    private ByteString[] cipherBlocks(ByteString shs) {
    	// Callers check the input is exactly dataLength long first, so the two reads consume all
    	// of it; with blockSize 16, bytes 0–15 form the first block and 16–31 the second.
    	blockReader.wrap(shs);
    	ByteString b0 = blockReader.readSlice(blockSize);
    	ByteString b1 = blockReader.readSlice(blockSize);
    	blockReader.wrap(ByteString.EMPTY);
    	return new ByteString[] {b0, b1};
    }

    
	
	//	INITIALIZATION

	@Override
	public void reset() {
		// Back to the uninitialized state; startClient must be called again before process.
		this.timestamp = null;
		this.session = null;
		this.step = -1;
		for (int i = 0; i < keys.length; ++i) {
			this.keys[i] = null;
		}
	}

	@Override
	public KeyExchangeParams startClient() {
		// Only a handshake that has already taken a frame blocks a restart. Calling startClient
		// twice before any process call just rewinds step to 1. A failed first frame still leaves
		// session set, so reset is needed before startClient can run again.
		if (session != null) {
			throw new IllegalStateException("pending handshake: " + session);
		}
		
    	this.session = null;
    	this.step = 1;
    	updateTimestamp();
    	logger.debug("client mode initialized..");
    	
        KeyExchangeParams result;
        final ByteString data = createInitialData();
        if (data == null) {
        	result = new KeyExchangeParams(getSuite());
        }
        else {
        	result = new KeyExchangeParams(getSuite(), data);
        }
        
        logger.debug("sr: {}", result);
        return result;
	}

	@Override
	public HandshakeFrame process(HandshakeFrame shs) throws HandshakeDataException {
		Preconditions.checkNotNull(shs);
		
		// The first frame fixes the session ID and is accepted only after startClient; later frames
		// must repeat that ID and carry the step expected next.
		if (session == null) {
			// A frame before startClient, or after reset, fails here because step is -1. The step
			// carried by this first frame is not compared.
			if (step != 1) {
				throw new IllegalStateException("not initialized yet");
			}
			session = shs.getSessionId();
		}
		else {
			if (!session.equals(shs.getSessionId())) {
				throw new IllegalArgumentException("invalid session ID - exp: " + session +
						"; got: " + shs.getSessionId());
			}
			
			if (step != shs.getStep()) {
				throw new IllegalArgumentException("invalid step - exp: " + step +
						"; got: " + shs.getStep());
			}
		}
		
		logger.debug("processing shs: {}", shs);
    	
		HandshakeFrame result;
		try {
	    	result = advance(shs.getData());
	    	// A null reply is allowed only once step has reached 4. This IllegalStateException is
	    	// itself unchecked, so the catch below turns it into a HandshakeDataException.
	    	if (result == null && step < 4) {
	    		throw new IllegalStateException("failed to create step data: " + step);
	    	}
		}
		catch(RuntimeException e) {
			throw new HandshakeDataException("internal processing error", e);
		}
    	
		updateTimestamp();
    	logger.debug("returning shs: {}", result);
        return result;
	}

	@Override
	public boolean isReady() {
    	return session != null && step >= 4;
	}

	@Override
	public SessionConfig getSessionConfig() throws HandshakeStepException {
		if (!isReady()) {
			throw new IllegalStateException("incomplete handshake");
		}

		// Each call builds new parameters and a new InMemoryKeyManager filled by the subclass. A
		// HandshakeStepException from populateMessage propagates to the caller.
		final ProviderInfo params = createSessionParams();
		final InMemoryKeyManager keyManager = new InMemoryKeyManager();
		populateMessage(keyManager);
		
		return new DefaultHandshakeOutcome(
				session, params, keyManager);
	}

	
	

	//	PROTECTED UTILITIES

    protected HandshakeFrame newStep(int nextStep, ByteString payload) {
    	// The frame takes the step field, which advance has just set to nextStep before calling
    	// here.
    	return new HandshakeFrame(session, step, payload);
    }
    
    protected ByteString generateKeys() {
        // A new generator is taken from the subclass on each call. The returned payload is K0 then
        // K1, the layout setInitialKeys splits.
        PaddingGenerator keygen = createRandomGenerator();
        keys[0] = keygen.generate(blockSize);
        keys[1] = keygen.generate(blockSize);
        
        if (logger.isTraceEnabled()) {
        	logger.debug("K0: {}", keys[0]);
        	logger.debug("K1: {}", keys[1]);
        }
        return digestPair(keys[0], keys[1]);
    }
    
    protected ByteString generateFinalKey() {
        if (keys[0] == null) {
        	throw new IllegalStateException("internal step error");
        }
        
        PaddingGenerator keygen = createRandomGenerator();
        keys[2] = keygen.generate(blockSize);
        
        logger.debug("K2: {}", keys[2]);
    	// K2 comes first and K0 second, the layout verifyBlock0 checks: it compares the second
    	// block with its own K0 and takes the first block as K2.
    	return digestPair(keys[2], keys[0]);
    }

    protected ByteString combineKeys() {
        if (keys[0] == null || keys[2] == null) {
        	throw new IllegalStateException("internal step error");
        }
        
    	// The reverse of generateFinalKey's order, K0 then K2, which is the layout verifyFinalKeys
    	// expects.
    	return digestPair(keys[0], keys[2]);
    }

    
    
	
    //	PROTOCOL IMPLEMENTATION

    protected abstract ByteString createInitialData();
    
    // Runs the handler of the current step; the step advances once more when a response frame is built.
    protected HandshakeFrame advance(ByteString shs) throws HandshakeDataException {
    	ByteString response;
		// Only steps 0 to 3 have handlers; any other step throws IllegalStateException, which
		// process wraps.
		switch(step) {
		case 0:
			response = handleStep0(shs);
			break;
		case 1:
			response = handleStep1(shs);
			break;
		case 2:
			response = handleStep2(shs);
			break;
		case 3:
			handleStep3(shs);
			response = null;
			break;
		default:
			throw new IllegalStateException("invalid step index: " + step);
		}
		// Trace: after startClient, step is 1. handleStep1 runs and step becomes 2. A non-null
		// reply is built with step 2, then step becomes 3, so the peer's next frame must carry 3.
		// handleStep3 then sets step to 4 and returns null, and the handshake is ready.
		final int nextStep = ++step;
		
		if (response == null) {
			return null;
		}
		
        final HandshakeFrame result = newStep(nextStep, response);
        ++step;
        return result;
    }
    
    /**
     * Each handler receives the frame's data, and its return value becomes the reply payload. Null
     * means no reply, which process accepts only once step has reached 4.
     */
    protected abstract ByteString handleStep0(ByteString shs)
    		throws HandshakeDataException;
    protected abstract ByteString handleStep1(ByteString shs)
    		throws HandshakeDataException;
    protected abstract ByteString handleStep2(ByteString shs)
    		throws HandshakeDataException;
    protected abstract void handleStep3(ByteString shs)
    		throws HandshakeDataException;

	public long getTimestamp() {
		final Long result = this.timestamp;
		// Null until startClient or a successful process call, and again after reset.
		if (result == null) {
			throw new IllegalStateException("not initialized");
		}
		return result;
	}

	protected abstract PaddingGenerator createRandomGenerator();
	protected abstract ProviderInfo createSessionParams();
	protected abstract void populateMessage(KeyManager keyManager) throws HandshakeStepException;

    protected void setInitialKeys(ByteString initData) {
        Preconditions.checkNotNull(initData);
        // The length is checked before splitting, so the two block reads always find exactly two
        // blocks.
        if (dataLength != initData.length()) {
        	throw new IllegalArgumentException("invalid data length - exp: " + dataLength + 
        			"; got: " + initData.length());
        }
        
        final ByteString[] shsBlocks = cipherBlocks(initData);
        keys[0] = shsBlocks[0];
        keys[1] = shsBlocks[1];
        
        if (logger.isTraceEnabled()) {
        	logger.debug("K0: {}", keys[0]);
        	logger.debug("K1: {}", keys[1]);
        }
    }

    protected void verifyBlock0(ByteString shs) throws HandshakeDataException {
        Preconditions.checkNotNull(shs);
        if (keys[0] == null) {
        	throw new IllegalStateException("internal step error");
        }
        
        if (dataLength != shs.length()) {
        	throw new IllegalArgumentException("invalid data length - exp: " + dataLength + 
        			"; got: " + shs.length());
        }
        
        final ByteString[] shsBlocks = cipherBlocks(shs);
        // The second block must echo this side's K0. With blockSize 16, bytes 16–31 are compared,
        // and bytes 0–15 become K2 only if they match.
        if (!keys[0].equals(shsBlocks[1])) {
        	throw new HandshakeDataException("block 0 mismatch");
        }

        keys[2] = shsBlocks[0];
        logger.debug("K2: {}", keys[2]);
    }

	protected void verifyFinalKeys(ByteString shs) throws HandshakeDataException {
		Preconditions.checkNotNull(shs);
        if (keys[0] == null || keys[2] == null) {
        	throw new IllegalStateException("internal step error");
        }
        
        if (dataLength != shs.length()) {
        	throw new IllegalArgumentException("invalid data length - exp: " + dataLength + 
        			"; got: " + shs.length());
        }
        
        final ByteString[] shsBlocks = cipherBlocks(shs);
        // Both blocks must match the stored keys in order, K0 then K2. Either mismatch is a
        // HandshakeDataException, which process passes through unwrapped.
        if (!keys[0].equals(shsBlocks[0])) {
        	throw new HandshakeDataException("block 0 mismatch");
        }
        
        if (!keys[2].equals(shsBlocks[1])) {
        	throw new HandshakeDataException("block 2 mismatch");
        }
	}

	protected void updateTimestamp() {
		this.timestamp = clock.now();
	}
}
