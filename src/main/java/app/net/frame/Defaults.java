/*
 * Holds the byte order shared by frame code, fixed to little-endian.
 */
package app.net.frame;

import codec.util.Endianness;

public final class Defaults {

    public static final Endianness byteOrder = Endianness.LITTLE_ENDIAN;

}
