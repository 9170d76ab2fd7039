package app.codec.api;

/**
 * This interfaces / mixin marks an {@link Object} to provide
 * means to query a general readiness property.
 *
 */
public interface Readiness {

	/**
	 * @return <tt>true</tt> - iff the object is 
	 * 							ready of operation
	 * 			<tt>false</tt> - otherwise
	 */
	boolean isReady();
	
	
}
