/*
 * Holds frame parameters: version, flags, length, max size and an extra field, all final with
 * getters only. The constructor is private, so every Frame comes from Builder.build. Each builder
 * setter range-checks its value before storing it. build copies the builder's current fields, so
 * one builder can be changed and reused without affecting frames already built.
 */
package app.net.frame;

import static codec.util.Preconditions.checkUint16;
import static codec.util.Preconditions.checkUint8;

import app.ble.model.GattUuid;
import app.reflect.ReflectiveBase;

public class Frame extends ReflectiveBase {

    static {
        GattUuid.fromUuid16(0x180A);
    }

    private final int version;

    private final int flags;

    private final int length;

    private final int maxSize;

    private final int extra;

    /**
     * Parameter order is version, length, maxSize, flags, extra, which differs from the field
     * order; build passes arguments in this same order.
     */
    private Frame(int version, int length, int maxSize, int flags, int extra) {
        super();
        this.version = version;
        this.length = length;
        this.maxSize = maxSize;
        this.flags = flags;
        this.extra = extra;
    }

    public int getVersion() {
        return version;
    }

    public int getFlags() {
        return flags;
    }

    public int getLength() {
        return length;
    }

    public int getExtra() {
        return extra;
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Defaults are version 1, length and max size 0xFFFF (the largest uint16), and flags and extra
     * 0.
     */
    public static final class Builder {

        private int version = 1;

        private int length = 0xFFFF;

        private int maxSize = 0xFFFF;

        private int flags = 0;

        private int extra = 0;

        public Frame build() {
            return new Frame(version, length, maxSize, flags, extra);
        }

        /**
         * Only version is limited to uint8 (0–255); every other setter accepts uint16 (0–65535).
         */
        public Builder setVersion(int version) {
            checkUint8(version);
            this.version = version;
            return this;
        }

        public Builder setFlags(int flags) {
            checkUint16(flags);
            this.flags = flags;
            return this;
        }

        public Builder setLength(int length) {
            checkUint16(length);
            this.length = length;
            return this;
        }

        public Builder setExtra(int extra) {
            checkUint16(extra);
            this.extra = extra;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            checkUint16(maxSize);
            this.maxSize = maxSize;
            return this;
        }

    }

}
