package app.scan.ui;

import app.key.error.KeyErrorCode;

/**
 * Callbacks for key scan events.
 */
public abstract class ScanCallback {

  /**
   * ScanPresenter delivers every callback of this class on the UI thread through runOnUiThread.
   */
  public abstract void onBluetoothDisabled();

  public abstract void onScanStarted();

  /**
   * Method for receiving the corresponding key ID
   *
   * @param keyId keyId
   */
  public abstract void onKeyIdReceived(String keyId);

  /**
   * Method for receiving a scan error
   *
   * @param error a {@link KeyErrorCode} object
   */
  public abstract void onScanError(KeyErrorCode error);

  public abstract void onLocationPermissionRequired();

  public abstract void onGpsDisabled();
}
