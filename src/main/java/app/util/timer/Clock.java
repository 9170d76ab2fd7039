package app.util.timer;

/**
 * Returns the current time as a long; both clock classes here report milliseconds.
 */
public interface Clock {

    long now();

}
