/*
 * Reports expiry once more than threshold clock units have passed since construction or the last
 * reset.
 */
package app.util.timer;

import static codec.util.Preconditions.checkNonNegativeLong;
import static codec.util.Preconditions.checkNotNull;

public class IntervalTimer implements Timer {

    private final Clock clock;

    private long lastTick;

    private final long threshold;

    public IntervalTimer(Clock clock, long threshold) {
        checkNotNull(clock);
        checkNonNegativeLong(threshold);
        this.clock = clock;
        this.threshold = threshold;
        this.lastTick = clock.now();
    }

    @Override
    public void reset() {
        this.lastTick = clock.now();
    }

    @Override
    public boolean isExpired() {
        long delta = clock.now() - lastTick;
        // The check is strictly greater: with threshold 100 from tick 1000, the timer is still
        // live at 1100 and expired at 1101; a clock that goes backwards also counts as expired.
        return (delta < 0) || (delta > threshold);
    }
}
