/*
 * Holds one Encryptor and one Transport, both fixed at construction, and hands them out as a
 * Channel.
 */
package app.session.core.impl;

import app.reflect.ReflectiveBase;
import app.session.core.Channel;
import app.session.core.Encryptor;
import app.session.core.Transport;
import codec.util.Preconditions;

public class CombinedSession extends ReflectiveBase implements Channel {
    private final Encryptor encryptor;
    private final Transport transport;

    public CombinedSession(Encryptor encryptor, Transport transport) {
        // Null arguments fail construction before any field is set, so the getters never return
        // null.
        Preconditions.checkNotNull(encryptor);
        Preconditions.checkNotNull(transport);
        this.encryptor = encryptor;
        this.transport = transport;
    }

    @Override
    public Transport getTransport() {
        return this.transport;
    }

    @Override
    public Encryptor getEncryptor() {
        return this.encryptor;
    }
}
