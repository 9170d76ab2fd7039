package app.buffer;

/**
 * Adds size() to BinaryCodec; T is not passed on to the supertypes.
 */
public interface Codec<T> extends BinaryCodec {
    
    int size();

}
