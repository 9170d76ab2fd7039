package app.bluetooth.scanner.impl;

import android.content.Context;

import app.ble.exception.BleConnectionException;
import app.ble.exception.BleOperationException;
import app.ble.exception.BleScanFailedException;
import app.ble.exception.BleTimeoutException;
import app.ble.model.ScanRequest;
import ble.client.core.AdapterProvider;
import ble.platform.client.core.scanner.Scanner;
import app.util.timer.Clock;
import codec.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Refuses to start a scan while the last 5 scan starts all lie within the past 30 seconds.
 */
public class ThrottledScanner extends MatchModeScanner implements Scanner {

   /**
    * Holds at most the last 5 successful start times, oldest first. Entries are updated only
    * inside the synchronized start path.
    */
   private final List<Long> startTimes = new ArrayList<>(5);

   public ThrottledScanner(final Clock clock, final Context context) {
      super(clock, context);
   }

   /** {@inheritDoc} */
   @Override
   protected void startPlatformScan(final AdapterProvider source, final ScanRequest settings) throws BleOperationException {
      // A start is recorded only if the platform start returned without throwing.
      super.startPlatformScan(source, settings);

      // NOTE - at this point the scan is deemed to be actually started
      final long start_ts = this.clock.now();

      // Drops the oldest entry so the list keeps a window of the 5 most recent starts.
      if (this.startTimes.size() >= 5) {
         this.startTimes.remove(0);
      }
      this.startTimes.add(start_ts);
   }

   /** {@inheritDoc} */
   @Override
   protected void checkPreconditions(final AdapterProvider source) throws BleScanFailedException, BleConnectionException {
      super.checkPreconditions(source);
      checkThrottle(source);
   }

   /**
    * Rejects the start when scans were started too frequently.
    */
   protected void checkThrottle(final AdapterProvider source) throws BleTimeoutException {
      Preconditions.checkNotNull(source);
      // Fewer than 5 recorded starts never throttle.
      if (this.startTimes.size() < 5) {
         return;
      }

      // NOTE - head is the oldest start event
      final long cur_ts = this.clock.now();
      final long old_ts = this.startTimes.get(0);
      // Example: starts at 0, 5, 10, 15 and 20 s. A request at 25 s gives 25000 < 30000, so it is
      // rejected with next_ts = 30000.
      if (cur_ts - old_ts < 30000L) {
         final long next_ts = old_ts + 30000L;
         throw new BleTimeoutException(next_ts, "app is scanning too frequently, next possible start ts: " + next_ts);
      }
   }
}
