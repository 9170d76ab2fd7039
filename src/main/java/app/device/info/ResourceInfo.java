/*
 * Holds a resource's id, name, url, description, version and five flags. The fields are private
 * and set only in the constructor, and there are no setters, so the values stay fixed after
 * construction. Concrete subclasses add the specific resource kind.
 */
package app.device.info;

public abstract class ResourceInfo {
	private String id;
	private String name;
	private String url;
	private String description;
	private String version;
	/**
	 * visible and hidden are stored independently; neither is derived from the other.
	 */
	private boolean visible;
	private boolean enabled;
	private boolean readOnly;
	private boolean hidden;
	private boolean removable;

	public ResourceInfo(String id, String name, String url, String description, String version,
						boolean visible, boolean enabled, boolean readOnly, boolean hidden, boolean removable, String error) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.description = description;
		this.version = version;
		this.visible = visible;
		this.enabled = enabled;
		this.readOnly = readOnly;
		this.hidden = hidden;
		this.removable = removable;
	}

	public String getDescription() {return description;}

	public String getUrl() {return url;}

	public String getVersion() {return version;}

	public String getName() {return name;}

	public String getId() {return id;}
	public boolean isEnabled() { return enabled; }

	public boolean isVisible() {
		return visible;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isRemovable() {
		return removable;
	}

	public boolean isHidden() {
		return hidden;
	}
}
