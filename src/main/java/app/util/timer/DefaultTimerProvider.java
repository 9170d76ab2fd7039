package app.util.timer;

import static codec.util.Preconditions.checkNotNull;

/**
 * Creates IntervalTimers that all share the one non-null Clock given at construction, each with
 * its own threshold in that clock's units.
 */
public class DefaultTimerProvider implements TimerProvider {

    protected final Clock clock;

    public DefaultTimerProvider(Clock clock) {
        checkNotNull(clock);
        this.clock = clock;
    }

    @Override
    public Timer newTimer(long threshold) {
        return new IntervalTimer(clock, threshold);
    }
}
