package app.util.timer;

/**
 * A resettable deadline: reset restarts the count, isExpired reports whether the threshold has
 * passed.
 */
public interface Timer {

    void reset();

    boolean isExpired();

}
