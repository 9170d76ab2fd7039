package app.scan.ui;

import app.task.base.BaseResponse;
import app.sdk.error.SdkErrorCode;

/**
 * Response hooks for the key scan, built on BaseResponse; subclasses receive polling, keep-alive,
 * connection, firmware and progress changes.
 */
public abstract class KeyProcessor extends BaseResponse {

  public abstract void startPolling();

  public abstract void stopPolling();

  public abstract void startKeepAlive();

  public abstract void stopKeepAlive();

  /**
   * Method for receiving the corresponding key ID
   *
   * @param keyId  a {@link String} object.
   */
  public abstract void setKeyId(String keyId);

  /**
   * Method for setting the autonomous mode
   *
   * @param isFirmwareUpdateRequired a {@link Boolean} object.
   * @param connection an int value.
   */
  public abstract void setAutonomousMode(Boolean isFirmwareUpdateRequired, int connection);

  /**
   * Method for connecting a key
   *
   * @param targetDevice  a {@link SdkErrorCode} object.
   */
  public abstract void connectKey(SdkErrorCode targetDevice);

  public abstract void disconnectKey();

  public abstract void startFirmwareUpdate();

  public abstract void skipFirmware();

  public abstract void cancelFirmwareUpdate();

  public abstract void resetState();

  /** Method for updating the progress */
  public abstract void updateProgress(int scannedListPersonCount, int deviceProgress);

  /**
   * Method for receiving the validation event
   *
   * @param key a {@link SdkErrorCode} object.
   */
  public abstract void validateKey(SdkErrorCode key);
}
