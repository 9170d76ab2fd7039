/*
 * Shared base for key managers that create session and protocol factories for one fixed protocol
 * version and take mandatory key sets out of an index-keyed map. Subclasses call getSymmetricKey
 * and getAsymmetricKey while constructing. Both throw KeyException unless the entry exists and
 * holds both keys of its purpose pair. createSessionFactory accepts only a protocol factory whose
 * version equals the constructor's, and passes it the clock and timer provider held here.
 */
package app.crypto.keys;

import codec.util.Equality;
import codec.util.Preconditions;
import app.util.timer.Clock;
import app.util.timer.TimerFactory;
import app.util.timer.TimerProvider;
import app.handshake.ProtocolFactory;
import app.handshake.frame.UnsignedShort;
import crypto.error.KeyException;
import crypto.keys.KeyManager;
import crypto.keys.KeyPurpose;
import protocol.frames.ProtocolVersion;
import app.handshake.session.SessionFactory;
import app.handshake.session.impl.SessionFactoryImpl;

import java.util.Map;

public abstract class BaseKeyManager implements ProtocolFactory
{
    /**
     * Clock and timer provider are not final, so a subclass may replace them; createSessionFactory
     * uses whatever they hold at call time.
     */
    protected Clock clock = TimerFactory.createMillisClock();
    protected TimerProvider timerProvider = TimerFactory.createProvider();
    protected final ProtocolVersion protocolVersion;
    
    
    public BaseKeyManager(ProtocolVersion version)
    {
        Preconditions.checkNotNull(version);
        this.protocolVersion = version;
    }
    
    private void checkRequiredKey(UnsignedShort index, KeyManager key, KeyPurpose purpose)
            throws KeyException
    {
        Preconditions.checkNotNull(index);
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(purpose);
        if(key.containsKey(purpose) == false){
            throw new KeyException("mandatory ckp key not available: "
                    + index +" - "+ purpose);
        }
    }
    
    @Override
    public SessionFactory createSessionFactory(protocol.spi.ProtocolFactory protocolFactory)
    {
        Preconditions.checkNotNull(protocolFactory);
        // A factory reporting any version other than the one given to the constructor is rejected
        // with IllegalArgumentException before any session factory is built.
        if(Equality.deepEquals(this.protocolVersion, protocolFactory.getVersion()) == false){
            throw new IllegalArgumentException("protocol version mismatch"
                + " - exp: "+ protocolVersion +"; got: " + protocolFactory.getVersion());
        }
        return new SessionFactoryImpl(protocolFactory, timerProvider, clock);
    }
    
    @Override
    public protocol.spi.ProtocolFactory createProtocolFactory()
    {
        return new d.c.c.b.b.f.o.payload.ProtocolFactory(this.protocolVersion);
    }
    
    
    
    /**
     * Returns the entry at index only if it holds both the public and private handshake keys; a
     * missing entry or a missing half throws KeyException.
     */
    protected KeyManager getAsymmetricKey(Map<UnsignedShort, KeyManager> map, UnsignedShort index)
            throws KeyException
    {
        Preconditions.checkNotNull(index);
        Preconditions.checkNotNull(map);
        KeyManager key = map.get(index);
        if(key == null){
            throw new KeyException("mandatory ckp not available: "+ index);
        }
        checkRequiredKey(index, key, KeyPurpose.ASYMMETRIC_SHS_PUBLIC);
        checkRequiredKey(index, key, KeyPurpose.ASYMMETRIC_SHS_PRIVATE);
        return key;
    }
    
    /**
     * Same lookup as getAsymmetricKey but requires the payload and signature keys, so an entry
     * holding only the asymmetric pair fails here.
     */
    protected KeyManager getSymmetricKey(Map<UnsignedShort, KeyManager> map, UnsignedShort index)
            throws KeyException
    {
        Preconditions.checkNotNull(index);
        Preconditions.checkNotNull(map);
        KeyManager key = map.get(index);
        if(key == null){
            throw new KeyException("mandatory ckp not available: "+ index);
        }
        checkRequiredKey(index, key, KeyPurpose.SYMMETRIC_PAYLOAD);
        checkRequiredKey(index, key, KeyPurpose.SYMMETRIC_SIGNATURE);
        return key;
    }
    
}
