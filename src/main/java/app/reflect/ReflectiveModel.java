/*
 * Routes each per-field comparison, hash step and string append of the reflective base equals,
 * hashCode and toString through Equality.deepEqualsNested, Hash.appendHash and ArrayFormatter in
 * place of the base helpers.
 */
package app.reflect;

import codec.util.Equality;
import codec.util.Hash;
import app.util.hex.ArrayFormatter;

/**
 * An abstract reflective model class.
 * Uses meta data cached per JVM process.
 */
 public abstract class ReflectiveModel extends ReflectiveBase {
    @Override
    protected boolean valuesEqual(Object thisVal, Object thatVal) {
        // Reached only after the base class has handled fields that refer back to either compared
        // object.
        return Equality.deepEqualsNested(thisVal, thatVal);
    }

    @Override
    protected int combineHash(int result, final Object val) {
        return Hash.appendHash(result, val);
    }

    @Override
    protected void appendValue(
            final StringBuilder buffer,
            final Object val) {
        ArrayFormatter.appendTo(buffer, val);
    }
}
