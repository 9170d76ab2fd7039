/*
 * Key manager for protocol version V2. At construction it takes the symmetric key set at MID_VALUE
 * and the handshake key pair at SEVENTEEN from a key map and keeps them with the given parameters
 * for creating session providers. A map from KeyMapFactory.buildMixedKeyMap passes both lookups; a
 * missing entry or key makes the constructor throw KeyException.
 */
package app.crypto.keys;

import codec.util.Preconditions;
import app.handshake.ProtocolFactory;
import app.handshake.frame.UnsignedShort;
import crypto.error.KeyException;
import crypto.keys.KeyManager;
import crypto.keys.KeyParams;
import crypto.provider.SessionProvider;
import crypto.provider.impl.BaseSessionProvider;
import protocol.frames.ProtocolVersion;

import java.util.Map;

public class SymmetricKeyManager extends BaseKeyManager
        implements ProtocolFactory
{
    public static final ProtocolVersion DEFAULT_VARIANT = ProtocolVersion.V2;
    
    protected final KeyManager symmetricKeys;
    protected final KeyManager ecdhKeys;
    protected final KeyParams parameters;
    
    
    public SymmetricKeyManager(Map<UnsignedShort, KeyManager> map, KeyParams parameters)
             throws KeyException
    {
        super(DEFAULT_VARIANT);
        Preconditions.checkNotNull(map);
        Preconditions.checkNotNull(parameters);
        this.symmetricKeys = getSymmetricKey(map, UnsignedShort.MID_VALUE);
        this.ecdhKeys = getAsymmetricKey(map, UnsignedShort.SEVENTEEN);
        this.parameters = parameters;
    }
    
    
    
    @Override
    public SessionProvider createHandshakeFactory(protocol.spi.ProtocolFactory protocolFactory)
    {
        Preconditions.checkNotNull(protocolFactory);
        // Each call yields a new provider sharing the same key managers, parameters and current
        // clock.
        return new BaseSessionProvider(protocolFactory,
                this.symmetricKeys, this.ecdhKeys,
                this.parameters, this.clock);
    }
    
    
    
}
