/*
 * Pairs the Transport that receives responses with the Encryptor for outgoing messages.
 */
package app.session.core;

public interface Channel {
    Transport getTransport();

    Encryptor getEncryptor();
}
