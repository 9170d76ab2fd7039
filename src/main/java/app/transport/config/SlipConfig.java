/*
 * Immutable holder of the largest SLIP frame payload. Builder offers no setter, so every config it
 * builds carries 131070.
 */
package app.transport.config;

import app.reflect.ReflectiveBase;

public class SlipConfig extends ReflectiveBase {

    protected final int maxPayload;

    protected SlipConfig(int maxPayload) {
        this.maxPayload = maxPayload;
    }

    public int getMaxPayload() {
        return maxPayload;
    }

    public static class Builder {

        private int maxPayload = 131070;

        public SlipConfig build() {
            return new SlipConfig(maxPayload);
        }
    }
}
