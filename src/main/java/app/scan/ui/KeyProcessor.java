package app.scan.ui;

import app.task.base.BaseResponse;
import app.sdk.error.SdkErrorCode;

/**
 * Response hooks for the key scan, built on BaseResponse; subclasses receive polling, keep-alive,
 * connection, firmware and progress changes.
 */
public abstract class KeyProcessor extends BaseResponse {

  public abstract void onLocationPermissionRequired();

  public abstract void onPollingStopped();

  public abstract void onBluetoothDisabled();

  public abstract void onGpsDisabled();

  /**
   * Method for receiving the corresponding key ID
   *
   * @param keyId  a {@link String} object.
   */
  public abstract void onKeyIdReceived(String keyId);

  /**
   * Method for setting the autonomous mode
   *
   * @param autonomousMode a {@link Boolean} object.
   * @param encoderId an int value.
   */
  public abstract void setAutonomousMode(Boolean autonomousMode, int encoderId);

  /**
   * Method for receiving a firmware update error
   *
   * @param error  a {@link SdkErrorCode} object.
   */
  public abstract void onFirmwareError(SdkErrorCode error);

  public abstract void onFirmwareRequested();

  public abstract void onSearchStarted();

  public abstract void onFirmwareStart();

  public abstract void onFirmwareEnd();

  public abstract void onValidationSuccess();

  /** Method for updating the progress */
  public abstract void onFirmwareProgress(int totalSize, int uploaded);

  /**
   * Method for receiving a failed step or a refused validation
   *
   * @param error a {@link SdkErrorCode} object.
   */
  public abstract void onError(SdkErrorCode error);
}
