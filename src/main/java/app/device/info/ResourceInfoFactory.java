/*
 * Builds a ResourceInfo for a given id; each implementation picks the concrete subclass.
 */
package app.device.info;

public interface ResourceInfoFactory {
	ResourceInfo create(String id);
}
