package app.util.timer;

/**
 * Reports monotonic time in milliseconds by dividing System.nanoTime by one million.
 */
public class SystemNanoClock implements Clock {

    @Override
    public long now() {
        return System.nanoTime() / 1000000L;
    }
}
