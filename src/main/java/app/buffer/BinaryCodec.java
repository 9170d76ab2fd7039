package app.buffer;

/**
 * Combines Decoder and StreamCodec, both used here as raw types.
 */
public interface BinaryCodec extends Decoder, StreamCodec {}
