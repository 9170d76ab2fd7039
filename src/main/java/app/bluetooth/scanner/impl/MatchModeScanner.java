/*
 * Extends BleScanner so each start also requires a granted location permission, and configures the
 * platform scan to report every match aggressively. Permission is checked after the base enabled
 * check. Subclasses change the permission rule by overriding checkLocationPermission.
 */
package app.bluetooth.scanner.impl;

import android.bluetooth.le.ScanSettings;
import android.content.Context;

import app.ble.exception.BleConnectionException;
import app.ble.exception.BleScanFailedException;
import app.ble.model.ScanRequest;
import ble.client.core.AdapterProvider;
import ble.platform.client.core.scanner.Scanner;
import ble.receiver.Permissions;
import app.util.timer.Clock;
import codec.util.Preconditions;

public class MatchModeScanner extends BleScanner implements Scanner {

   static {
      org.slf4j.LoggerFactory.getLogger(TAG);
   }

   public MatchModeScanner(final Clock clock, final Context context) {
      super(clock, context);
   }

   @Override
   protected void checkPreconditions(AdapterProvider adapter) throws BleScanFailedException, BleConnectionException {
      // Order matters: a disabled adapter is reported before a missing location permission.
      super.checkPreconditions(adapter);
      checkLocationPermission(adapter);
   }

   @Override
   protected void configureSettings(final ScanSettings.Builder builder, final ScanRequest settings) {
      // Base delay and scan mode are applied first; these three settings are added on top.
      super.configureSettings(builder, settings);
      builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
      builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
      builder.setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
   }

   /**
    * Requires the {@link android.Manifest.permission#ACCESS_COARSE_LOCATION} permission or the
    * {@link android.Manifest.permission#ACCESS_FINE_LOCATION} permission.
    */
   protected void checkLocationPermission(final AdapterProvider source) throws BleConnectionException {
      Preconditions.checkNotNull(source);
      // Either coarse or fine location permission is enough; the source is only null-checked.
      if (Permissions.isCoarseLocationGranted(this.context)) {
         return;
      } else if (Permissions.isFineLocationGranted(this.context)) {
         return;
      } else {
         throw new BleConnectionException("ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission needed");
      }
   }
}
