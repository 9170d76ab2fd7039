/*
 * Connection parameters for a GATT link: target address, timeout, auto-connect, UUID set, payload
 * queue, MTU with its negotiation flag, and preferred PHYs. A Builder changes its own private
 * instance, and build validates it and then copies every field into a fresh instance, so later
 * builder calls leave already-built settings unchanged. The public PHY set is a read-only view
 * over the mutable preferred set.
 */
package app.ble.model;

import app.reflect.ReflectiveBase;
import app.framing.channel.FramePayload;
import codec.util.Preconditions;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Queue;
import java.util.Set;

public class GattConnectionSettings extends ReflectiveBase {

    public static final Phy defaultPhy = PhyDefaults.defaultPhy;

    private AddressWithType address;
    /**
     * Defaults are timeout 20000, MTU 23 with negotiation on, no auto-connect, the standard UUID
     * set, no queue, and only the default PHY.
     */
    private int timeout = 20000;
    private boolean autoConnect = false;
    private GattUuidSet uuids = GattUuidSet.defaults;
    private Queue<FramePayload> queue = null;
    private int mtu = 23;
    private boolean mtuNegotiation = true;
    private final EnumSet<Phy> preferredPhys = EnumSet.of(defaultPhy);
    /**
     * The view tracks preferredPhys, so refilling that set in copyFrom also changes what getPhys
     * returns, while callers cannot modify it.
     */
    private final Set<Phy> phys = Collections.unmodifiableSet(preferredPhys);


    private GattConnectionSettings() {
    }


    private void copyFrom(GattConnectionSettings other) {
        Preconditions.checkNotNull(other);

        this.address = other.address;
        this.timeout = other.timeout;
        this.autoConnect = other.autoConnect;
        this.uuids = other.uuids;
        this.queue = other.queue;
        this.mtu = other.mtu;
        this.mtuNegotiation = other.mtuNegotiation;

        // Clearing first stops the default LE_1M from lingering when the source holds only other
        // PHYs.
        preferredPhys.clear();
        preferredPhys.addAll(other.phys);
    }


    public int getTimeout() {
        return timeout;
    }


    public AddressWithType getAddress() {
        return address;
    }


    public GattUuidSet getUuids() {
        return uuids;
    }


    public Queue<FramePayload> getQueue() {
        return queue;
    }


    public int getMtu() {
        return mtu;
    }


    public Set<Phy> getPhys() {
        return phys;
    }


    public boolean usesOnlyLe1M() {
        // True only for the exact set {LE_1M}; {LE_1M, LE_2M} gives false because its size is 2.
        return (phys.size() == 1) && (phys.contains(Phy.LE_1M));
    }


    public boolean isAutoConnect() {
        return autoConnect;
    }


    public boolean isMtuNegotiation() {
        return mtuNegotiation;
    }


    public static class Builder {

        private final GattConnectionSettings settings = new GattConnectionSettings();


        public GattConnectionSettings build() {
            if (null == settings.address) {
                throw new IllegalStateException("address not set");
            }
            // Together with the address check, this ensures every built instance has a target and
            // at least one PHY.
            if (settings.preferredPhys.isEmpty()) {
                throw new IllegalStateException("no preferred PHY selected");
            }

            GattConnectionSettings instance = new GattConnectionSettings();
            instance.copyFrom(settings);

            return instance;
        }


        public Builder setTimeout(int timeout) {
            // The value is checked by Preconditions.checkNonNegative before it is stored.
            Preconditions.checkNonNegative(timeout);
            settings.timeout = timeout;
            return this;
        }


        public Builder setAddress(AddressWithType address) {
            Preconditions.checkNotNull(address);
            settings.address = address;
            return this;
        }


    }

}
