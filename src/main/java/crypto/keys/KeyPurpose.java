/*
 * Slots for keys in a KeyManager: two symmetric keys, one for payload and one for signature, and
 * an asymmetric public and private pair.
 */
package crypto.keys;

public enum KeyPurpose {
  SYMMETRIC_PAYLOAD,
  SYMMETRIC_SIGNATURE,
  ASYMMETRIC_SHS_PUBLIC,
  ASYMMETRIC_SHS_PRIVATE
}
