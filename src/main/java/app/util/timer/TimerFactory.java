package app.util.timer;

/**
 * Builds clocks and a default TimerProvider; the provider uses the nanoTime-based clock, so its
 * timers count milliseconds and are not affected by wall-clock changes.
 */
public final class TimerFactory {

    public static TimerProvider createProvider() {
        Clock clock = createNanoClock();
        return new DefaultTimerProvider(clock);
    }

    public static Clock createNanoClock() {
        return new SystemNanoClock();
    }

    public static Clock createMillisClock() {
        return new SystemMillisClock();
    }

}
