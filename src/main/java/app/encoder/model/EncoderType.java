/*
 * Names two encoder kinds as plain enum constants, SwEncoder and MobileEncoder.
 */
package app.encoder.model;

public enum EncoderType {
    SwEncoder,
    MobileEncoder
}
