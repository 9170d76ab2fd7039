/*
 * Implements LineDecoder by passing the text to Android's Base64 decoder with the default flags.
 */
package app.codec;

import io.ralmefen.LineDecoder;

/**
 * Base64 decoder Android implementation
 */
public class Base64Decoder implements LineDecoder {

  @Override
  public byte[] decode(final String input) {
    return android.util.Base64.decode(input, android.util.Base64.DEFAULT);
  }
}
