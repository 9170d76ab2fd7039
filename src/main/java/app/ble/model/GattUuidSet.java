/*
 * Groups a base UUID and four further UUIDs, each defaulting to the matching StandardUuids
 * constant. Instances come from the Builder, which copies its private instance into a new one on
 * build; defaults is one such instance, built at class load.
 */
package app.ble.model;

import app.reflect.ReflectiveBase;
import codec.util.Preconditions;

public class GattUuidSet extends ReflectiveBase {

    public static final GattUuid defaultBase = StandardUuids.baseUuid;
    public static final GattUuid defaultOne = StandardUuids.uuidOne;
    public static final GattUuid defaultTwo = StandardUuids.uuidTwo;
    public static final GattUuid defaultThree = StandardUuids.uuidThree;
    public static final GattUuid defaultFour = StandardUuids.uuidFour;
    /**
     * This must stay after the five default constants, because static fields initialize in order
     * and the new instance's field initializers read them, so moving it up would leave its fields
     * null.
     */
    public static final GattUuidSet defaults = new Builder().build();

    private GattUuid base = defaultBase;
    private GattUuid one = defaultOne;
    private GattUuid two = defaultTwo;
    private GattUuid three = defaultThree;
    private GattUuid four = defaultFour;


    private GattUuidSet() {
    }


    private void copyFrom(GattUuidSet other) {
        Preconditions.checkNotNull(other);

        this.base = other.base;
        this.one = other.one;
        this.two = other.two;
        this.three = other.three;
        this.four = other.four;
    }


    public GattUuid getThree() {
        return three;
    }


    public GattUuid getFour() {
        return four;
    }


    public GattUuid getOne() {
        return one;
    }


    public GattUuid getTwo() {
        return two;
    }


    public GattUuid getBase() {
        return base;
    }


    public static class Builder {

        private final GattUuidSet settings = new GattUuidSet();


        public GattUuidSet build() {
            // Copying into a new object keeps the returned set separate from the builder's working
            // instance.
            GattUuidSet instance = new GattUuidSet();
            instance.copyFrom(settings);

            return instance;
        }


    }

}
