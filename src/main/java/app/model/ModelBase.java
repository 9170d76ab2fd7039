package app.model;

import app.reflect.ReflectiveModel;

/**
 * A cloneable model object.
 */
public abstract class ModelBase<T extends ModelBase<T>> extends ReflectiveModel implements Cloneable {

    //--------------------------------------------------------------------------------
    // Cloneable

    /**
     * Creates a clone of this instance.
     *
     * @return cloned instance
     */
    @Override
    @SuppressWarnings("unchecked")
    public T clone() {
        try {
            // The runtime class needs an accessible no-argument constructor, or clone throws
            // IllegalStateException.
            T copy = (T) getClass().getDeclaredConstructor().newInstance();
            // copyFrom always receives an instance of the same class as the copy.
            copy.copyFrom((T) this);
            return copy;
        } catch (Exception e) {
            // super.clone is not used, so implementing Cloneable alone is not enough to make clone
            // work.
            throw new IllegalStateException("clone failed", e);
        }
    }

    //--------------------------------------------------------------------------------
    // protected methods

    /**
     * Copy all property values or references from the specified source.
     * The source is an instance of the same class.
     *
     * @param source value source
     */
    protected abstract void copyFrom(final T source);
}
