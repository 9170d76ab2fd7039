/*
 * Parses a UTF-8 text script into comment lines and data bytes when it is constructed. Each
 * non-empty line is either a comment starting with '#', kept without the marker, or a data line
 * passed to the supplied LineDecoder, whose bytes are appended in line order. Results are read
 * afterwards through getComments and getBytes.
 */
package io.ralmefen;

import card.exception.HexScriptException;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class RalmeFen {
    private String text;
    private LineDecoder decoder;
    private ArrayList<String> comments = new ArrayList<String>();
    /**
     * Filled only during parse, in the order the lines appear.
     */
    private ArrayList<Byte> dataBytes = new ArrayList<Byte>();

    /**
     * Parsing runs inside the constructor, so an empty or undecodable input fails construction,
     * and the decoder must be usable before this call.
     */
    public RalmeFen(byte[] contents, LineDecoder decoder) throws HexScriptException {
        this.text = new String(contents, Charset.forName("UTF-8"));
        this.decoder = decoder;
        parse();
    }

    private static byte[] toByteArray(ArrayList<Byte> dataBytes) {
        byte[] ret = new byte[dataBytes.size()];
        for (int i=0; i < dataBytes.size(); i++) {
            ret[i] = dataBytes.get(i).byteValue();
        }
        return ret;
    }

    private void parse() throws HexScriptException {
        if (text == null || text.length() == 0) {
            throw new HexScriptException("stream is empty");
        }

        // Splits on "\n" or "\r\n" line endings, whatever the platform's separator.
        String[] lineTokens = text.split("\r?\n");

        for (String currentLine : lineTokens) {
            // Only truly empty lines are skipped. A line that holds only spaces goes to the
            // decoder.
            if (currentLine.length() == 0) {
                continue;
            }
            if (isComment(currentLine)) {
                // For example, "# note " is stored as "note".
                comments.add(currentLine.substring(1).trim());
            } else {
                // Each line's decoded bytes are appended after those of the previous lines, so the
                // output keeps the script's order.
                final byte[] bytes = decoder.decode(currentLine);
                for (byte b: bytes) {
                    dataBytes.add(b);
                }
            }
        }
    }

    /** A line of RalmeFen is a comment if it begins with #.
     *
     * @param line The RalmeFen line.
     * @return True if it's a comment, false otherwise.
     */
    private boolean isComment(String line) {
        if (line.length() < 1) {
            return false;
        }
        return (line.startsWith("#"));
    }

    public ArrayList<String> getComments() {
        return comments;
    }

    /**
     * Builds a new array on each call, whereas getComments returns the internal list itself.
     */
    public byte[] getBytes() {
        return toByteArray(dataBytes);
    }
}
