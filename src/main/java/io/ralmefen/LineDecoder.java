package io.ralmefen;

/** Allows the implementor to specify how a text line from RalmeFen is decoded into bytes.
 *
 */
public interface LineDecoder {
    /**
     *
     * @param line The current line to decode
     * @return byte array with the contents of what was decoded
     */
    byte[] decode(String line);
}
