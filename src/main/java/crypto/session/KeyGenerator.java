package crypto.session;

import app.handshake.frame.UnsignedShort;
import codec.bytes.ByteString;
import crypto.error.CryptoException;
import crypto.keys.KeyManager;
import d.c.c.b.b.f.o.padding.PaddingGenerator;

/**
 * initialize takes a key store and three ByteStrings and declares CryptoException. The other
 * methods give the local public key, its size and the random length.
 */
public interface KeyGenerator {
  UnsignedShort getSuite();

  PaddingGenerator getRandomGenerator();

  int getPublicKeySize();

  ByteString getPublicKey();

  void initialize(KeyManager keyManager, ByteString remotePk, ByteString rndC, ByteString rndS) throws CryptoException;

  int getRandomLength();
}
