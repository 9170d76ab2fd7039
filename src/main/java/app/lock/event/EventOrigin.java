/*
 * Origin of a key event, chosen by EventClassifier from the matched service-data value.
 */
package app.lock.event;

public enum EventOrigin {
    APPLICATION, BOOTLOADER
}
