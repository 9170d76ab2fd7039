/*
 * Drives the key scan flow for an Activity and reports every outcome to the caller's ScanCallback
 * or ScanListener on the UI thread. The constructor stores the Activity in AppContext and builds
 * the scan controller and key service from their factories. The ScanController methods then check
 * permissions, start or stop the scan, polling and keep-alive, and validate keys. Detected keys
 * return through KeyDetectionListener, which records the event and either opens the key or starts
 * a firmware update thread. The session, currentKey and validationKey fields are shared: session
 * setup writes session, detection writes the key fields, and resetKeys clears only the key fields.
 */
package app.scan.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.context.AppContext;
import app.key.error.KeyErrorCode;
import app.key.error.KeyValidationException;
import app.key.result.KeyConnection;
import app.key.result.ResultListener;
import app.key.result.ValidationContext;
import app.key.result.ValidationResult;
import app.key.service.KeyService;
import app.keys.scan.KeyScanManagerFactory;
import app.lock.controller.LockController;
import app.lock.controller.error.LockException;
import app.lock.event.EventListener;
import app.lock.event.EventPayload;
import app.lock.event.EventSource;
import app.lock.event.LockEvent;
import app.scan.processor.ScanProcessorFactory;
import firmware.update.error.UpdateException;
import firmware.update.listener.DeviceHandle;
import firmware.update.listener.ProgressListener;

/**
 * Presenter driving the key scan process
 */
public class ScanPresenter implements ScanController {

  /**
   * Used as the tag for every Log call in this class and its inner classes.
   */
  static final String TAG = "a0";

  /**
   * Key service from ScanProcessorFactory, used for parsing, enrolling, opening keys, keep-alive,
   * polling and firmware updates.
   */
  KeyService scanner = null;
  /**
   * Written by parseAddress in startScan and validateKey and read by skipFirmwareUpdate and the
   * firmware update thread; resetKeys leaves it in place.
   */
  ValidationContext session = null;
  /**
   * Last event seen by KeyDetectionListener, whatever its role; cleared by resetKeys.
   */
  LockEvent currentKey = null;
  /**
   * Connection opened for an APPLICATION-role key, used by keepKeyAlive and validateKey and
   * cleared by resetKeys.
   */
  KeyConnection validationKey = null;
  Activity activity = null;

  /**
   * Stays null if KeyScanManagerFactory throws, and searchKey then reports Bluetooth as disabled.
   */
  private LockController scanManager = null;

  private LocationManager locationManager = null;

  /**
   * Constructor for ScanPresenter.
   *
   * @param activity    - current app context
   * @param locationManager - location manager to check location and GPS state.
   */
  public ScanPresenter(final Activity activity, final LocationManager locationManager) {
    super();
    this.activity = activity;
    this.locationManager = locationManager;
    // Set before the factories run, because both read AppContext.getContext() and would otherwise
    // end in LockException or KeyValidationException.
    AppContext.setContext(activity);

    try {

      scanManager = new KeyScanManagerFactory().create();
      // Set on the same instance that is then handed to ScanProcessorFactory, so the key service
      // works with the configured controller.
      scanManager.setRssiThreshold(-60);
      // setup key scanner
      scanner = new ScanProcessorFactory().create(scanManager);

    } catch (final KeyValidationException | LockException ignored) {
      // A failure is only printed and the presenter is still built: if the controller fails,
      // scanManager and scanner both stay null, and if only the key service fails, scanner stays
      // null.
      ignored.printStackTrace();
    }
  }

  private boolean hasLocationPermission() {

    // Only coarse location is checked, and searchKey asks for it before any scan starts.
    return (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED);
  }

  // Remove current connected key
  private void resetKeys() {

    // Reset current id
    currentKey = null;

    // Reset validation session
    validationKey = null;
  }

  // Scan operation
  private void startScan(final ScanCallback scanCallback, final ScanListener scanResponse, final SdkConfiguration configuration) {

    try {
      // With a null configuration the session, enrollment and polling steps are skipped, the
      // previous session is kept and only the BLE scan starts.
      if (configuration != null) {
        // Order matters: parseAddress gives the session that enrollKey and readEncoderId need, and
        // polling uses the encoder id read last.
        session = scanner.parseAddress(configuration.getAddress());
        Log.d(TAG, "Atlas - " + configuration.getAddress());
        scanner.enrollKey(session, configuration.getKeyId());
        Log.d(TAG, "enrollUser");
        int encoderId = scanner.readEncoderId(session);
        Log.d(TAG, "encoderId: " + encoderId);

        // Polling runs only when a configuration is given and enables it, and its listener keeps
        // the encoder id just read for setAutonomousMode.
        if (configuration.isPollingEnabled()) {

          // Start polling
          scanner.startPolling(session, new PollingListener(scanResponse, encoderId));
          Log.d(TAG, "start polling");
        }
      }

      // The listener is installed before start, so the first detected key reaches it.
      scanManager.setListener(new KeyDetectionListener(scanCallback, scanResponse));
      scanManager.start(false);
      Log.d(TAG, "startScan");

      // Reported right after start returns; detected keys arrive later through
      // KeyDetectionListener.
      activity.runOnUiThread(scanCallback::onScanStarted);


    } catch (final KeyValidationException error) {
      // A KeyValidationException ends startScan at the failing step, so the caller gets
      // onScanError with its code and never onScanStarted.
      Log.e(TAG, "startScan error - ${kve.keyValidationError}" + error.getLocalizedMessage());
      activity.runOnUiThread(() -> scanCallback.onScanError(error.getErrorCode()));

    } catch (final LockException e) {
      // A controller failure is reported as a generic scan error.
      Log.e(TAG, "startScanKey error" + e.getMessage());
      activity.runOnUiThread(() -> scanCallback.onScanError(KeyErrorCode.GENERIC));
    }
  }

  @Override
  public void stopKeepAlive(final ScanListener scanResponse) {

    // Stop keep alive process in current connected Key
    try {
      Log.d(TAG, "isKeepingAlive - " + scanner.isKeepAliveRunning());
      // When no keep-alive is running nothing happens and no callback is sent.
      if (scanner.isKeepAliveRunning()) {
        // Stop key keep alive
        Log.d(TAG, "stopKeepAlive");
        scanner.stopKeepAlive();
        Log.d(TAG, "keepAlive - stopped");
      }

    } catch (KeyValidationException error) {

      Log.e(
          TAG,
          "stopKeepAlive error - "
              + error.getErrorCode()
              + " - "
              + error.getLocalizedMessage());
      // Errors go to the ScanListener's onKeyError, not to a ScanCallback.
      activity.runOnUiThread(() -> scanResponse.onKeyError(error.getErrorCode()));
    }
  }

  // Keep alive a connected key
  @Override
  public void keepKeyAlive(final ScanListener scanResponse) {
    try {

      // Expects a detected key: currentKey and validationKey are set by KeyDetectionListener when
      // an APPLICATION-role key is opened.
      Log.d(TAG, "keepKeyAlive" + currentKey.getName());

      scanner.startKeepAlive(validationKey);

    } catch (KeyValidationException error) {

      Log.e(
          TAG,
          "keepKeyAlive error - " + error.getErrorCode() + " - " + error.getLocalizedMessage());
      // Success sends no callback; only a KeyValidationException reaches scanResponse.
      activity.runOnUiThread(() -> scanResponse.onKeyError(error.getErrorCode()));
    }
  }

  // Start key scan process
  @Override
  public void searchKey(final ScanCallback scanCallback, final ScanListener scanResponse, final SdkConfiguration configuration) {

    Runnable runnable;

    // Checks run in a fixed order: location permission, then GPS on API 23 and above, then
    // Bluetooth. Only the first failing check is reported.
    if (!hasLocationPermission()) {
      Log.d(TAG, "onLocationPermissionNotGranted");
      // If there is no locationPermission, we have to request it
      runnable = scanCallback::onLocationPermissionRequired;
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      Log.d(TAG, "onGpsDisabled");
      // If there is no GPS, we have to enable it
      runnable = scanCallback::onGpsDisabled;
    } else if (scanManager != null && scanManager.isBluetoothEnabled()) {
      // Clears the previous key and connection, so keepKeyAlive and validateKey don't act on a key
      // from an earlier scan.
      resetKeys();
      startScan(scanCallback, scanResponse, configuration);
      // Returns early because startScan posts its own callbacks and none of the check callbacks
      // apply.
      return;
    } else {
      // Bluetooth is off or missing, so no scan is started.
      runnable = scanCallback::onBluetoothDisabled;
    }
    activity.runOnUiThread(runnable);
  }

  // Send validation event to the current key, a firmware update may be requested
  @Override
  public void validateKey(final ScanListener scanResponse, final SdkConfiguration configuration) {
    try {
      // Same session setup as startScan but without polling; the encoder id read here is only
      // logged.
      if (configuration != null) {
        session = scanner.parseAddress(configuration.getAddress());
        Log.d(TAG, "Atlas - " + configuration.getAddress());

        scanner.enrollKey(session, configuration.getKeyId());
        Log.d(TAG, "enrollUser");

        int encoderId = scanner.readEncoderId(session);
        Log.d(TAG, "encoderId - " + encoderId);
      }

      // Expects a key detected since the last resetKeys, because currentKey is read here and
      // validationKey is passed to updateFirmware.
      Log.d(TAG, "validateKey - " + currentKey.getName());

      final ValidationResult result =
          scanner.updateFirmware(
              session, validationKey, new FirmwareUpdateListener(scanResponse));
      // A valid result posts onFirmwareRequested first, then every result is posted as
      // onValidationResult.
      if (result.isValid()) {
        Log.d(TAG, "updateFirmwareRequested");
        activity.runOnUiThread(scanResponse::onFirmwareRequested);
      }
      Log.d(TAG, "onValidationResult - " + result.getStatus());
      activity.runOnUiThread(() -> scanResponse.onValidationResult(result));

    } catch (final KeyValidationException error) {

      Log.e(TAG, "onValidationError - ${kve.keyValidationError} - ${kve.localizedMessage}");
      activity.runOnUiThread(() -> scanResponse.onKeyError(error.getErrorCode()));

    } catch (UpdateException error) {

      Log.e(
          TAG,
          "onFirmwareUpdateError - ${fue.firmwareErrorCode} - ${fue.localizedMessage}");
      activity.runOnUiThread(() -> scanResponse.onFirmwareError(error.getErrorCode()));
    }

    // Runs after success and after either caught error, so another validation needs a new
    // detection event first.
    resetKeys();
  }

  // Skip the pending firmware update
  @Override
  public void skipFirmwareUpdate() {
    Log.d(TAG, "skipFirmwareUpdate");
    try {
      // Skipping disconnects the session from the last parseAddress; a failure is only logged and
      // the caller hears nothing.
      scanner.disconnect(session);
    } catch (final KeyValidationException error) {
      Log.e(TAG, "skipFirmwareUpdate error");
    }
  }

  // Stop autonomous polling
  @Override
  public void stopPolling(final ScanListener scanResponse) {
    try {

      Log.d(TAG, "stopPolling");

      scanner.stopPolling();

      Log.d(TAG, "poolling stopped");
      // Posted only after stopPolling returns without error; failures go to onKeyError instead.
      activity.runOnUiThread(scanResponse::onPollingStopped);

    } catch (KeyValidationException error) {

      Log.e(
          TAG,
          "stopPolling error - " + error.getErrorCode() + " - " + error.getLocalizedMessage());
      activity.runOnUiThread(() -> scanResponse.onKeyError(error.getErrorCode()));
    }
  }

  // Stop current scan events and reset current key
  @Override
  public void stopSearch(final ScanListener scanResponse) {
    try {

      Log.d(TAG, "stopSearch");

      // Order: stop the scan, clear the keys, then stop any running keep-alive, which reports its
      // own errors to scanResponse.
      scanManager.stop();
      resetKeys();
      stopKeepAlive(scanResponse);

    } catch (LockException error) {
      // If stop throws, resetKeys and stopKeepAlive are skipped and the error is only logged.
      Log.e(TAG, "stopScan error" + error.getMessage());
    }
  }

  /** key event handler */
  class KeyDetectionListener implements EventListener {

    /**
     * Receives key ids and scan errors for APPLICATION-role keys.
     */
    final ScanCallback scanCallback;
    /**
     * Receives firmware events from the update thread for BOOTLOADER-role keys.
     */
    final ScanListener callback;

    KeyDetectionListener(final ScanCallback scanCallback, final ScanListener callback) {
      this.scanCallback = scanCallback;
      this.callback = callback;
    }

    private void showKeyId(final ScanCallback scanCallback, final LockEvent key) {
      // The key id is the device name with every "F9KS" removed, e.g. "F9KS1234" gives "1234".
      scanCallback.onKeyIdReceived(key.getName().replace("F9KS", ""));
    }

    @Override
    public void onEvent(LockEvent ek) {
      // Stored before the role switch, so keepKeyAlive and validateKey later see this event.
      currentKey = ek;
      // Only APPLICATION and BOOTLOADER roles trigger work; any other role only updates
      // currentKey.
      switch (ek.getRole()) {
        case APPLICATION:
          try {
            Log.d(TAG, "keyConnect -" + ek.getName());

            // Replaces validationKey, so validateKey and keepKeyAlive use the most recently opened
            // key.
            validationKey = scanner.openDevice(ek);
            Log.d(TAG, "onKeyFound" + ek.getName());
            // The key id is shown only after the connection has opened; if openDevice throws,
            // onScanError is sent instead.
            activity.runOnUiThread(() -> showKeyId(scanCallback, ek));

          } catch (final KeyValidationException kve) {

            Log.e(TAG, "keyConnect error - ${kve.keyValidationError}");
            activity.runOnUiThread(() -> scanCallback.onScanError(kve.getErrorCode()));
          }
          break;

        case BOOTLOADER:
          // The update runs on its own thread, so onEvent returns without waiting for the firmware
          // upload.
          final FirmwareUpdateThread updateThread = new FirmwareUpdateThread(this, ek);
          updateThread.start();
          break;

        default:
          break;
      }
    }

    @Override
    public void onStatus(EventSource client, EventPayload context) {

      // Do nothing
    }

    // Start a new Thread to firmware update
    class FirmwareUpdateThread extends Thread {

      /**
       * Gives the thread the detecting listener's ScanListener for progress and error callbacks.
       */
      final KeyDetectionListener keyListener;
      final LockEvent key;

      FirmwareUpdateThread(final KeyDetectionListener keyListener, final LockEvent key) {
        super();
        this.keyListener = keyListener;
        this.key = key;
      }

      @Override
      public void run() {
        try {
          Log.d(TAG, "onKeyFound for firmware update");
          // Uses the event's key; session is read when the thread runs, not when it was created.
          final DeviceHandle connection =
              scanner.getRepository().connect(key.getAddress());

          // Start the firmware update
          scanner
              .getRepository()
              .updateFirmwareFromSource(
                  connection, scanner.getContext(), session, new FirmwareUpdateListener(keyListener.callback));

        } catch (final UpdateException fue) {
          Log.e(
              TAG,
              "onFirmwareUpdateError - ${fue.firmwareErrorCode} - ${fue.localizedMessage}");
          // A failure in connect or in the update itself reaches onFirmwareError on the UI thread.
          activity.runOnUiThread(() -> keyListener.callback.onFirmwareError(fue.getErrorCode()));
        }
      }
    }
  }

  /**
   * Forwards polling errors, results and autonomous-mode changes to a ScanListener on the UI
   * thread.
   */
  private class PollingListener implements ResultListener {

    private ScanListener callback;
    /**
     * Fixed for this listener's life; each polling start in startScan creates a new listener with
     * the encoder id read just before.
     */
    private int encoderId = 0;

    public PollingListener(ScanListener callback, int encoderId) {
      this.callback = callback;
      this.encoderId = encoderId;
    }

    private void notifyAutonomousMode(Boolean isAutonomousModeRequired) {
      this.callback.setAutonomousMode(isAutonomousModeRequired, encoderId);
    }

    private void notifyPollingError(KeyValidationException errors) {
      this.callback.onKeyError(errors.getErrorCode());
    }

    private void notifyPollingResult(ValidationResult validationResult) {
      callback.onValidationResult(validationResult);
    }

    @Override
    public void onError(final KeyValidationException errors) {
      Log.e(
          TAG,
          "stopPolling error - " + errors.getErrorCode() + " - " + errors.getLocalizedMessage());
      activity.runOnUiThread(() -> notifyPollingError(errors));
    }

    @Override
    public void onResult(ValidationResult validationResult) {
      Log.d(TAG, "polling onValidationResult - " + validationResult.getStatus());
      activity.runOnUiThread(() -> notifyPollingResult(validationResult));
    }

    @Override
    public void onFlagChanged(Boolean isAutonomousModeRequired) {
      Log.d(TAG, "autonomousMode - " + isAutonomousModeRequired);
      activity.runOnUiThread(() -> notifyAutonomousMode(isAutonomousModeRequired));
    }
  }

  /**
   * Relays firmware upload events to a ScanListener on the UI thread: start becomes
   * onFirmwareStart, onProgress becomes onFirmwareProgress and onComplete becomes onFirmwareEnd.
   */
  class FirmwareUpdateListener implements ProgressListener {

    private ScanListener callback;

    public FirmwareUpdateListener(final ScanListener callback) {
      this.callback = callback;
    }

    private void notifyEnd() {
      this.callback.onFirmwareEnd();
    }

    private void notifyProgress(int totalSize, int uploaded) {
      this.callback.onFirmwareProgress(totalSize, uploaded);
    }

    private void notifyStart() {
      this.callback.onFirmwareStart();
    }

    @Override
    public void onAbort() {
      // An abort is only logged; no callback reaches the ScanListener.
      Log.d(TAG, "firmware initialization");
    }

    /**
     * totalSize and uploaded are passed unchanged to onFirmwareProgress.
     */
    @Override
    public void onProgress(int totalSize, int uploaded) {
      activity.runOnUiThread(
          () -> {
            notifyProgress(totalSize, uploaded);
          });
    }

    @Override
    public void onComplete() {
      Log.d(TAG, "end,  firmwareUpdate");
      activity.runOnUiThread(
          () -> {
            notifyEnd();
          });
    }

    @Override
    public void start() {
      Log.d(TAG, "start firmwareUpdate");
      activity.runOnUiThread(
          () -> {
            notifyStart();
          });
    }
  }
}
