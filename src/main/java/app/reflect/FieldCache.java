package app.reflect;

import codec.util.Preconditions;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A simple reflection cache.
 */
public final class FieldCache {

    private static final Map<Class<?>, List<Field>> cache = new ConcurrentHashMap<>();

    /**
     * Returns the cached `Field` instances for the specified type.
     *
     * @param type class whose `Field` instances are returned
     * @return `Field` instances for the specified class
     */
    public static List<Field> fieldsOf(final Class<?> type) {
        Preconditions.checkNotNull(type);

        // The check and the put are separate steps, so two threads may build the list at once.
        // Both lists hold the same fields.
        if (!cache.containsKey(type)) {
            final List<Field> fields = new ArrayList<>();
            Class<?> classType = type;

            // Walks up to, but not including, Object, so subclass fields come before superclass
            // fields.
            while (classType != null && classType != Object.class) {
                final Field[] declFields = classType.getDeclaredFields();

                if (declFields != null && declFields.length != 0) {
                    for (Field prop : declFields) {
                        final int mod = prop.getModifiers();
                        if (!Modifier.isStatic(mod)) { // don't reflect static fields
                            // Needed to read private fields. Under the module system this can
                            // throw InaccessibleObjectException for classes in unopened packages.
                            prop.setAccessible(true);
                            fields.add(prop);
                        }
                    }
                }

                // also include the fields of the implemented interfaces
                if (!classType.isInterface()) {
                    for (Class<?> ifType : classType.getInterfaces()) {
                        fields.addAll(fieldsOf(ifType));
                    }
                }

                classType = classType.getSuperclass();
            }

            // Unmodifiable because every caller shares this one list.
            cache.put(type, Collections.unmodifiableList(fields));
        }

        return cache.get(type);

    }
}
