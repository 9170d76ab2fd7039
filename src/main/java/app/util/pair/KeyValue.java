package app.util.pair;

/**
 * Exposes a key and a value through two getters, with no setters.
 */
public interface KeyValue<K, V> {

    K getKey();

    V getValue();

}
