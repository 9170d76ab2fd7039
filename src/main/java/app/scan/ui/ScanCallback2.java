package app.scan.ui;

import app.key.error.KeyErrorCode;

/**
 * Callbacks for key scan events.
 */
public abstract class ScanCallback2 {

  /**
   * ScanPresenter delivers every callback of this class on the UI thread through runOnUiThread.
   */
  public abstract void onScanStarted();

  public abstract void onScanFinished();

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

  public abstract void onFirmwareRequired();

  public abstract void onLocationRequired();
}
