/*
 * Settings built by Builder: a set of enabled Phy values that starts with LE_1M, plus a coded flag
 * held in a one-element array. build() refuses an empty set. The private constructor clones the
 * array and copies the set, so later Builder changes do not reach an object already built.
 */
package phy.config;

import app.ble.model.Phy;
import app.net.channel.Marker;
import codec.util.Preconditions;

import java.util.EnumSet;

public class PhySettings implements Marker
{
    public static class Builder
    {
        private final boolean[] codedEnabled = new boolean[1];

        private final EnumSet<Phy> phys = EnumSet.of(Phy.LE_1M);


        public PhySettings build()
        {
            // Example: setPhy(LE_1M, false) with no other PHY enabled makes build() throw.
            if (this.phys.isEmpty())
                throw new IllegalStateException("at least 1 PHY must be supported");

            return new PhySettings(this.codedEnabled, this.phys);
        }


        public Builder setPhy(final Phy _phy, final boolean _enable)
        {
            Preconditions.checkNotNull(_phy);

            // Adding a PHY that is already enabled, or removing one that is absent, leaves the set
            // as it was.
            if (_enable)
                this.phys.add(_phy);
            else
                this.phys.remove(_phy);

            return this;
        }

        public Builder setCodedEnabled(final boolean _enable)
        {
            this.codedEnabled[0] = _enable;
            return this;
        }
    }

    private final boolean[] codedEnabled;

    private final EnumSet<Phy> phys;

    private PhySettings(final boolean[] _codedEnabled, final EnumSet<Phy> _phys)
    {
        this.codedEnabled = _codedEnabled.clone();
        this.phys = EnumSet.copyOf(_phys);
    }
}
