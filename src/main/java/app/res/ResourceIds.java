/*
 * Holds a fixed public array of five raw resource ids.
 */
package app.res;

/** Raw resource ids */
public final class ResourceIds {
    public static final int[] ids = new int[] {
        2130903320,
        2130903322,
        2130903323,
        2130903326,
        2130903328,
    };
}
