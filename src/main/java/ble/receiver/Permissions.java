/*
 * Static helpers that report whether the app holds coarse or fine location, both going through
 * checkPermission.
 */
package ble.receiver;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import codec.util.Preconditions;

public final class Permissions
{
    public static boolean isCoarseLocationGranted(final Context _context)
    {
        return Permissions.checkPermission(_context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean isFineLocationGranted(final Context _context)
    {
        return Permissions.checkPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION);
    }


    public static boolean checkPermission(final Context _context, final String _permission)
    {
        Preconditions.checkNotNull(_context);
        // A null context or an empty permission name fails before the SDK check.
        Preconditions.checkNotEmptyString(_permission);

        // Below API 23 this throws instead of returning false, so callers on older devices must
        // check the SDK level themselves.
        if (Build.VERSION.SDK_INT < 23)
            throw new IllegalStateException("checkSelfPermission(..) not supported in SDK <23");
        else
            return _context.checkSelfPermission(_permission) == PackageManager.PERMISSION_GRANTED;
    }
}
