/*
 * The constructor only checks that the timer provider is non-null; no state is kept.
 */
package ble.session.impl;

import app.util.timer.TimerProvider;
import ble.session.api.Transport;
import codec.util.Preconditions;

public class TransportImpl implements Transport
{
    public TransportImpl(final TimerProvider _timerProvider)
    {
        Preconditions.checkNotNull(_timerProvider);
    }
}
