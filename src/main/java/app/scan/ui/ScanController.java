package app.scan.ui;

/**
 * Entry point for the key scan UI. ScanPresenter implements it and reports to ScanListener on the
 * UI thread. A null configuration skips key enrolment.
 */
public interface ScanController {

  /**
   * Basic Key scan operations displaying an informative message
   *
   * @param scanCallback ScanCallback instance
   * @param scanResponse a {@link ScanListener} object.
   * @param configuration Key configuration
   */
  void searchKey(ScanCallback scanCallback, ScanListener scanResponse, SdkConfiguration configuration);

  /** Keeps current connection with key */
  void keepKeyAlive(ScanListener scanResponse);

  /** Stop autonomous polling */
  void stopPolling(ScanListener scanResponse);

  /** Stop current bluetooth scan */
  void stopSearch(ScanListener scanResponse);

  /** Stop keep alive process */
  void stopKeepAlive(ScanListener scanResponse);

  /** Validate the current key, this call can trigger a firmware update */
  void validateKey(ScanListener scanResponse, SdkConfiguration configuration);

  /** Skip current firmware update */
  void skipFirmwareUpdate();
}
