/*
 * Holds per-link tuning values for window, delay, timeout and retry limit, which start at 1, 1, 1
 * and 3.
 */
package app.transport.config;

import app.model.ModelBase;
import codec.util.Preconditions;

public class LinkOptions extends ModelBase<LinkOptions> {

    private int window = 1;
    private int delay = 1;
    private int timeout = 1;
    private int maxRetries = 3;

    /**
     * Copies every field, so afterwards this instance matches that one in all four values.
     */
    @Override
    protected void copyFrom(LinkOptions that) {
        this.window = that.window;
        this.timeout = that.timeout;
        this.delay = that.delay;
        this.maxRetries = that.maxRetries;
    }

    public int getWindow() {
        return window;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getDelay() {
        return delay;
    }

    public void setTimeout(int delay) {
        Preconditions.checkPositive(delay);
        this.delay = delay;
    }
}
