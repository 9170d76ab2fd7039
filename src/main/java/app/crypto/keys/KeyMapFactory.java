/*
 * Builds maps from index to in-memory key managers, either from supplied keys or from the fixed
 * AES keys and random EC key pair made by the helper methods. buildMixedKeyMap yields the layout
 * SymmetricKeyManager needs: symmetric payload and signature keys at MID_VALUE and a
 * public/private pair at SEVENTEEN. The double symmetric layout puts symmetric keys at MID_VALUE
 * and SIXTEEN and has no SEVENTEEN entry. Passed to SymmetricKeyManager, that map therefore fails
 * the asymmetric lookup of BaseKeyManager with a KeyException.
 */
package app.crypto.keys;

import crypto.factory.EcKeys;
import codec.util.Preconditions;
import codec.bytes.ByteString;
import app.handshake.frame.UnsignedShort;
import crypto.error.CryptoException;
import crypto.keys.KeyManager;
import crypto.keys.KeyParams;
import crypto.keys.KeyPurpose;
import crypto.keys.memory.InMemoryKeyManager;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

public final class KeyMapFactory
{
    

    public static Map<UnsignedShort, KeyManager> buildMixedKeyMap(
            SecretKey payloadKey, SecretKey signatureKey, KeyPair keypair)
    {
        Preconditions.checkNotNull(payloadKey);
        Preconditions.checkNotNull(signatureKey);
        Preconditions.checkNotNull(keypair);
        InMemoryKeyManager mainKey = new InMemoryKeyManager();
        mainKey.putKey(KeyPurpose.SYMMETRIC_PAYLOAD, payloadKey);
        mainKey.putKey(KeyPurpose.SYMMETRIC_SIGNATURE, signatureKey);
        InMemoryKeyManager protocolKey = new InMemoryKeyManager();
        protocolKey.putKey(KeyPurpose.ASYMMETRIC_SHS_PUBLIC, keypair.getPublic());
        protocolKey.putKey(KeyPurpose.ASYMMETRIC_SHS_PRIVATE, keypair.getPrivate());
        // starts from a fresh double symmetric map; its MID_VALUE entry is replaced below
        Map<UnsignedShort, KeyManager> map = createDoubleSymmetricKeyMap();
        // The result holds three entries: MID_VALUE with the given keys, SIXTEEN still holding
        // keys from newPayloadKey and newSignatureKey, and SEVENTEEN with the key pair.
        map.put(UnsignedShort.MID_VALUE, mainKey);
        map.put(UnsignedShort.SEVENTEEN, protocolKey);
        return map;
    }
    
    public static Map<UnsignedShort, KeyManager> buildDoubleSymmetricKeyMap(
            SecretKey payloadKey0, SecretKey signatureKey0,
            SecretKey payloadKey1, SecretKey signatureKey1)
    {
        Preconditions.checkNotNull(payloadKey0);
        Preconditions.checkNotNull(signatureKey0);
        Preconditions.checkNotNull(payloadKey1);
        Preconditions.checkNotNull(signatureKey1);
        InMemoryKeyManager mainKey = new InMemoryKeyManager();
        mainKey.putKey(KeyPurpose.SYMMETRIC_PAYLOAD, payloadKey0);
        mainKey.putKey(KeyPurpose.SYMMETRIC_SIGNATURE, signatureKey0);
        InMemoryKeyManager other = new InMemoryKeyManager();
        other.putKey(KeyPurpose.SYMMETRIC_PAYLOAD, payloadKey1);
        other.putKey(KeyPurpose.SYMMETRIC_SIGNATURE, signatureKey1);
        // A fresh HashMap per call, so a caller such as buildMixedKeyMap can change the returned
        // map without affecting other maps.
        Map<UnsignedShort, KeyManager> map = new HashMap<UnsignedShort, KeyManager>();
        map.put(UnsignedShort.MID_VALUE, mainKey);
        map.put(UnsignedShort.SIXTEEN, other);
        return map;
    }

    public static Map<UnsignedShort, KeyManager> createMixedKeyMap()
            throws CryptoException
    {
        return buildMixedKeyMap(newPayloadKey(), newSignatureKey(), generateKeyPair());
    }
    
    public static Map<UnsignedShort, KeyManager> createDoubleSymmetricKeyMap()
    {
        // Both entries receive keys built from the same fixed bytes, since newPayloadKey and
        // newSignatureKey return equal keys on every call.
        return buildDoubleSymmetricKeyMap(newPayloadKey(), newSignatureKey(), newPayloadKey(), newSignatureKey());
    }
    

    public static SecretKey newPayloadKey()
    {
        // Wraps a fixed 16-byte array as an AES key through EcKeys.aesKey; a new array is created
        // on each call.
        return EcKeys.aesKey(new byte[]{20, 79, -18, 76, -25, 60, 76, 69, 82, 66, -9, 15, 6, -39, -41, -72});
    }

    public static SecretKey newSignatureKey()
    {
        return EcKeys.aesKey(new byte[]{36, -87, -122, -21, -69, -13, 38, -47, -3, 11, -104, -31, -50, -77, -77, -3});
    }
    
    
    
    public static KeyParams createKeyParameters()
    {
        KeyParams.Builder builder = new KeyParams.Builder();
        // Encryption and signing values are fixed 16-byte arrays wrapped as ByteStrings.
        builder.setEncryptionKey(ByteString.wrap(new byte[]{-104, -51, -30, -94, -54, -114, -82, 53, 110, -61, -53, -80, 64, -127, 112, 89}));
        builder.setSigningKey(ByteString.wrap(new byte[]{96, 65, 124, -76, 53, -109, 20, -4, -100, -85, 90, 117, -52, 66, -116, -125}));
        return builder.build();
    }
    
    public static KeyPair generateKeyPair()
            throws CryptoException
    {
        try{
            // Any GeneralSecurityException from key generation is rethrown as CryptoException with
            // the cause attached, which is why createMixedKeyMap declares CryptoException.
            return EcKeys.generateSecp224r1KeyPair();
        }
        catch(GeneralSecurityException gse){
            throw new CryptoException("failed to create random key pair", gse);
        }
    }
    
}
