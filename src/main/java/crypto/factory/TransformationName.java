/*
 * Joins algorithm, mode and padding names into a JCE transformation string, or returns the base
 * name alone.
 */
package crypto.factory;

import codec.util.Preconditions;

/**
 * Helpers for JCE transformation name construction.
 */
public final class TransformationName {
    public static final String buildTransformation(String base, String mode, String padding) {
        Preconditions.checkNotEmptyString(base);

        // The bare base is returned only when mode and padding are both null or empty. If just one
        // is given, both must pass the non-empty checks below.
        if ((mode == null || mode.length() == 0) && (padding == null || padding.length() == 0)) {
            return base;
        }

        Preconditions.checkNotEmptyString(mode);
        Preconditions.checkNotEmptyString(padding);
        return base + "/" + mode + "/" + padding;
    }
}
