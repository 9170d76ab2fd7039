/*
 * Returns the current primary locale from the resource configuration. On API 24 and later this is
 * the first entry of the locale list, and on older versions it is the single legacy locale field.
 */
package app.mission.api;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    public static Locale getLocale(Context c) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        final Configuration configuration = c.getResources().getConfiguration();

        if (sdkVersion >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        } else {
            return configuration.locale;
        }
    }
}
