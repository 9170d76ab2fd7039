package io.ralmefen;

/** Allows the implementor to specify how an ASCII hex line from RalmeFen is decoded into bytes.
 *
 */
public interface HexDecoder {
    /**
     *
     * @param line The current line to decode
     * @return byte array with the contents of what was decoded
     */
    byte[] decode(String line);
}
