/*
 * Narrows the location permission rule by target SDK while keeping the throttling and match-mode
 * behavior it inherits. Apps targeting below Android Q (API 29) accept coarse or fine location;
 * newer targets need fine location.
 */
package app.bluetooth.scanner.impl;

import android.content.Context;
import android.os.Build;

import app.ble.exception.BleConnectionException;
import ble.client.core.AdapterProvider;
import ble.platform.client.core.scanner.Scanner;
import ble.receiver.Permissions;
import app.util.timer.Clock;
import codec.util.Preconditions;

public class PermissionAwareScanner extends ThrottledScanner implements Scanner {

   private final boolean legacyPermissions;

   public PermissionAwareScanner(final Clock clock, final Context context) {
      super(clock, context);
      // Decided once from the app's target SDK; for example a target of 28 keeps the
      // coarse-or-fine check, while 29 or higher requires fine location.
      this.legacyPermissions = context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q;
   }

   /**
    * Target SDK below 29 uses the inherited check; otherwise the
    * {@link android.Manifest.permission#ACCESS_FINE_LOCATION} permission is required.
    * 
    * @throws BleConnectionException
    */
   @Override
   protected void checkLocationPermission(final AdapterProvider source) throws BleConnectionException {
      if (this.legacyPermissions) {
         super.checkLocationPermission(source);
      } else {
         // target SDK >= 29: fine location permission needed
         Preconditions.checkNotNull(source);
         // Only fine location is accepted here; coarse location alone makes the start fail.
         if (!Permissions.isFineLocationGranted(this.context)) {
            throw new BleConnectionException("ACCESS_FINE_LOCATION permission needed");
         }
      }
   }
}
