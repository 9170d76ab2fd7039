package crypto.session;

import app.handshake.frame.UnsignedShort;
import codec.bytes.ByteString;
import crypto.error.CryptoException;
import crypto.keys.KeyManager;
import d.c.c.b.b.f.o.padding.PaddingGenerator;

/**
 * initialize takes a key store and three ByteStrings and declares CryptoException. The other
 * methods describe size, offset and template.
 */
public interface KeyGenerator {
  UnsignedShort getSuite();

  PaddingGenerator getSpec();

  int getSize();

  ByteString getTemplate();

  void initialize(KeyManager keyManager, ByteString remotePk, ByteString rndC, ByteString rndS) throws CryptoException;

  int getOffset();
}
