/*
 * Per-suite key protection: fill takes an array of key byte strings and a key store and may throw
 * CryptoException. encrypt and decrypt each map one ByteString to another and declare
 * BufferException.
 */
package crypto.session;

import app.buffer.error.BufferException;
import app.handshake.frame.UnsignedShort;
import codec.bytes.ByteString;
import crypto.error.CryptoException;
import crypto.keys.KeyManager;
import d.c.c.b.b.f.o.padding.PaddingGenerator;

public interface KeyProtection {
  UnsignedShort getSuite();

  PaddingGenerator getRandomGenerator();

  int getSize();

  void fill(ByteString[] keys, KeyManager keyStore) throws CryptoException;

  ByteString encrypt(ByteString message) throws BufferException;

  ByteString decrypt(ByteString message) throws BufferException;
}
