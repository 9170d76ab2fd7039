/*
 * Seven constants, matching one to one the operations declared by ScanController.
 */
package app.scan.ui;

public enum ScanCommand {
  SEARCH_KEY,
  STOP_SEARCH,
  STOP_POLLING,
  KEEP_KEY_ALIVE,
  STOP_KEY_ALIVE,
  VALIDATE_KEY,
  SKIP_FW_UPDATE
}
