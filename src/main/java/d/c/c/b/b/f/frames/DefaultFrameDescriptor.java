/*
 * SessionMarker implementation whose constructor only checks that the given Clock is non-null.
 */
package d.c.c.b.b.f.frames;

import app.util.timer.Clock;
import protocol.frames.SessionMarker;

import static codec.util.Preconditions.checkNotNull;

public class DefaultFrameDescriptor implements SessionMarker {

    public DefaultFrameDescriptor(Clock clock) {
        checkNotNull(clock);
    }
}
