package app.scan.ui;

import app.key.error.KeyErrorCode;
import app.key.result.ValidationResult;
import firmware.update.error.UpdateErrorCode;

/**
 * Results of the ScanController operations; ScanPresenter calls them on the UI thread.
 */
public abstract class ScanListener {

  public abstract void onKeyError(KeyErrorCode error);

  /** A validation reply asks whether the key firmware should be updated */
  public abstract void onFirmwareRequested();

  public abstract void onValidationResult(ValidationResult result);

  public abstract void onFirmwareError(UpdateErrorCode error);

  public abstract void onPollingStopped();

  /**
   * Polling reports the autonomous mode flag together with the encoder id
   *
   * @param autonomousMode a {@link Boolean} object.
   * @param encoderId an int value.
   */
  public abstract void setAutonomousMode(Boolean autonomousMode, int encoderId);

  public abstract void onFirmwareStart();

  public abstract void onFirmwareProgress(int totalSize, int uploaded);

  public abstract void onFirmwareEnd();
}
