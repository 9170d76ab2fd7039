package app.buffer;

/**
 * Adds size() to BinaryCodec.
 */
public interface Codec<T> extends BinaryCodec<T> {
    
    int size();

}
