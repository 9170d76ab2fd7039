/*
 * Enumerates three notification kinds as plain constants without data.
 */
package app.encoder.model;

public enum NotificationType {
    KeyRequest,
    KeyBootPresentation,
    AppResultNotification
}
