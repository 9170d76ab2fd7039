package app.util.timer;

/**
 * Creates a new Timer whose threshold is given in clock units.
 */
public interface TimerProvider {

    Timer newTimer(long threshold);

}
