/*
 * Both fields are final and set only in the constructor; a null key or value is kept as given,
 * without any check.
 */
package app.util.pair;

/**
 * An immutable KeyValue.
 */
public class KeyValuePair<K, V> implements KeyValue<K, V> {

    private final K key;

    private final V value;

    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

}
