/*
 * Names five lock states, with IDLE as the first constant.
 */
package device.state;

public enum LockState {
    IDLE,
    PRIVACY_ON,
    ALWAYS_OPEN_ON,
    EMERGENCY_ON, LOCKOUT_ON
}
