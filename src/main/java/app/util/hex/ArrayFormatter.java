/*
 * Appends a readable form of any value to a StringBuilder, and expands arrays into bracketed
 * lists. Primitive arrays, and arrays whose components are not arrays, go through Arrays.toString.
 * Arrays of arrays are walked here, and each element is passed back into appendTo, so nesting of
 * any depth is printed. A null builder makes the call do nothing, and a null value appends the
 * text null.
 */
package app.util.hex;

import java.util.Arrays;

public final class ArrayFormatter {

    public static void appendTo(StringBuilder stringBuilder, Object object) {
        if (stringBuilder == null) {
            return;
        }
        if (object == null) {
            stringBuilder.append("null");
            return;
        }
        // Non-array values are appended through their own toString.
        if (!object.getClass().isArray()) {
            stringBuilder.append(object);
            return;
        }
        String formatted;
        Class<?> componentType = object.getClass().getComponentType();
        // Each of the eight primitive component types selects its matching Arrays.toString
        // overload.
        if (componentType.isPrimitive()) {
            // boolean, byte, char, double, float, int, long, short
            formatted =
                    (componentType == byte.class) ?
                            Arrays.toString((byte[]) object) :
                            (componentType == boolean.class) ?
                                    Arrays.toString((boolean[]) object) :
                                    (componentType == int.class) ?
                                            Arrays.toString((int[]) object) :
                                            (componentType == long.class) ?
                                                    Arrays.toString((long[]) object) :
                                                    (componentType == short.class) ?
                                                            Arrays.toString((short[]) object) :
                                                            (componentType == char.class) ?
                                                                    Arrays.toString((char[]) object) :
                                                                    (componentType == float.class) ?
                                                                            Arrays.toString((float[]) object) :
                                                                            (componentType == double.class) ?
                                                                                    Arrays.toString((double[]) object) :
                                                                                    object.toString();
        } else {
            // Any array whose components are arrays can be cast to Object[]. For new
            // int[][]{{1},{2,3}}, lastIndex is 1, the loop appends [1] and a comma, and the last
            // element adds [2, 3], giving [[1], [2, 3]].
            if (componentType.isArray()) {
                Object[] objs = (Object[]) object;
                int lastIndex = objs.length - 1;
                stringBuilder.append("[");
                // An empty outer array skips the loop and appends [].
                if (lastIndex >= 0) {
                    int i = 0;
                    while (i < lastIndex) {
                        appendTo(stringBuilder, objs[i]);
                        stringBuilder.append(", ");
                        i++;
                    }
                    appendTo(stringBuilder, objs[lastIndex]);
                }
                // Only the closing bracket is left for the shared append below.
                formatted = "]";
            } else {
                formatted = Arrays.toString((Object[]) object);
            }
        }
        stringBuilder.append(formatted);
    }

}
