/*
 * Pairs a non-empty name with a non-null value of any type, checks both in the constructor, and
 * prints them as "[name: value]".
 */
package app.codec.api.value;

import app.buffer2.Tagged;
import app.reflect.ReflectiveModel;
import codec.util.Preconditions;

public abstract class NamedValue<D> extends ReflectiveModel 
implements Tagged {

	protected final D value;
	protected final String name;

	public NamedValue(String name, D value) {
		Preconditions.checkNotEmptyString(name);
		Preconditions.checkNotNull(value);
		
		this.value = value;
		this.name = name;
	}

	@Override
	public String toString() {
		return "[" + name + ": " + value + "]";
	}

	
}
