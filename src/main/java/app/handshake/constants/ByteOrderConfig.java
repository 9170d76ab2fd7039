/*
 * Holds the big-endian byte order that the handshake codecs use for multi-byte fields.
 */
package app.handshake.constants;

import codec.util.Endianness;

public final class ByteOrderConfig {
	public static final Endianness BYTE_ORDER = Endianness.BIG_ENDIAN;
}
