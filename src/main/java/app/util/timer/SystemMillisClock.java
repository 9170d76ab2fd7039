package app.util.timer;

/**
 * Reports wall-clock milliseconds, which can jump if the system time is changed.
 */
public class SystemMillisClock implements Clock {

    @Override
    public long now() {
        return System.currentTimeMillis();
    }

}
