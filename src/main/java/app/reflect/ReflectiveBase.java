package app.reflect;

import codec.util.Equality;
import codec.util.Hash;
import app.reflect.error.InvalidPropertyException;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Java reflection-based {@code equals}, {@code hashCode} and {@code toString}
 * over the instance fields of the model.
 */
public abstract class ReflectiveBase {

    /**
     * Compares the field values for the given objects.
     * Each field is compared with {@link #valuesEqual(Object, Object)}.
     *
     * @param obj object to compare
     *
     * @return true if all fields are equal
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) return true;
        if (obj == null) return false;
        // Requires an exact class match, not instanceof, so a subclass never equals its parent and
        // equals stays symmetric.
        if (!getClass().equals(obj.getClass())) return false;

        try {
            for (Field prop : getFields()) {
                try {
                    if (!fieldEquals(obj, prop)) return false;
                } catch (Exception e) {
                    // A failure reading or comparing a field is reported with the field's name.
                    throw new InvalidPropertyException(prop.getName(), e);
                }
            }
        } catch (InvalidPropertyException e) {
            // Rethrown as is, so the field name is not lost in the wrap below.
            throw e;
        } catch (RuntimeException t) {
            // Other runtime failures, such as from getFields, become IllegalStateException.
            throw new IllegalStateException("internal error in equals()", t);
        }

        return true;
    }

    /**
     * Returns the fields designated to be compared and converted to a string.
     *
     * @return field list
     */
    protected List<Field> getFields() {
        // equals, hashCode and toString all use this list: the non-static declared and inherited
        // fields from FieldCache. Overriding it changes all three together.
        return FieldCache.fieldsOf(this.getClass());
    }

    /**
     * Compares two values.
     *
     * @param thisVal value for this object
     * @param thatVal value for the other object
     * @return true if equal, false otherwise
     */
    protected boolean valuesEqual(Object thisVal, Object thatVal) {
        return Equality.deepEquals(thisVal, thatVal);
    }

    /**
     * Combines a hash with a hash of the specified value.
     *
     * @param result existing hash code result
     * @param val    value to add
     * @return combined hash code
     */
    protected int combineHash(int result, Object val) {
        return Hash.appendObject(result, val);
    }

    /**
     * Appends the specified value to a string buffer being formatted.
     *
     * @param buffer string buffer
     * @param val object value
     */
    protected void appendValue(
            final StringBuilder buffer,
            final Object val) {
        buffer.append(val);
    }

    /**
     * Compares the specified field for two objects.
     *
     * @param obj the object to compare
     * @param prop the field to compare
     * @return true if the values for the two objects is equal
     */
    private boolean fieldEquals(final Object obj, final Field prop) {
        // fields referring back to the compared objects themselves are treated as equal
        try {
            Object thisVal = prop.get(this);
            Object thatVal = prop.get(obj);

            // A field that refers to its own object on both sides, or to the other object
            // crosswise, counts as equal without recursing into valuesEqual.
            if ((thisVal == this) && (thatVal == obj)) return true;
            if ((thisVal == obj) && (thatVal == this)) return true;

            return valuesEqual(thisVal, thatVal);
        } catch (Throwable  t) {
            // Checked exceptions are rethrown without wrapping so that equals can attach the field
            // name. Errors pass through equals unwrapped.
            throw rethrowUnchecked(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown. The return type only lets
        // callers write throw.
        throw (T) thrown;
    }

    /**
     * Stringifies this object.
     *
     * @return string representation
     */
    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();

        buf.append("[");

        // class
        buf.append("class");
        buf.append("=");
        // Only the simple name is printed, so same-named classes in different packages print
        // alike.
        buf.append(getClass().getSimpleName());

        try {
            // fields
            for (Field prop : getFields()) {
                try {
                    Object val = prop.get(this);

                    buf.append(",");
                    buf.append(prop.getName());
                    buf.append("=");

                    appendValue(buf, val);
                } catch (Exception e) {
                    throw new InvalidPropertyException(prop.getName(), e);
                }
            }
        } catch (InvalidPropertyException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new IllegalStateException("internal error in toString()", e);
        }

        buf.append("]");

        return buf.toString();
    }

    /**
     * Creates a hash that identifies the values by their hash codes.
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        try {
            // Starts at 1 and folds in each field's hash in getFields order. These are the same
            // fields equals compares, so equal objects hash equal.
            int result = 1;

            for (Field prop : getFields()) {
                try {
                    Object val = prop.get(this);
                    // A field referring to this object itself hashes as null, as equals takes it
                    // for equal without recursing.
                    result = combineHash(result, val == this ? null : val);
                } catch (Exception e) {
                    throw new InvalidPropertyException(prop.getName(), e);
                }
            }

            return result;
        } catch (InvalidPropertyException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new IllegalStateException("internal error in hashCode()", e);
        }
    }
}
