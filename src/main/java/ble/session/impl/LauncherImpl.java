/*
 * The constructor creates a main-looper Handler in a local reference and checks that the
 * controller and clock are non-null. Nothing is stored on the instance.
 */
package ble.session.impl;

import android.os.Handler;
import android.os.Looper;

import app.util.timer.Clock;
import ble.session.api.Controller;
import ble.session.api.Launcher;
import codec.util.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

public class LauncherImpl implements Launcher
{
    public LauncherImpl(final Controller _controller, final Clock _clock)
    {
        final AtomicReference<Handler> reference = new AtomicReference<>(new Handler(Looper.getMainLooper()));

        Preconditions.checkNotNull(_controller);
        Preconditions.checkNotNull(_clock);
    }
}
