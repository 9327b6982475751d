/*
 * Serializable base with an id, name and enabled flag, ordered by name ignoring case.
 */
package wit.sire.mSeller.common.model;

import java.io.Serializable;

public class NamedEntity implements Comparable, Serializable {

	private static final long serialVersionUID = -8754267398817416073L;

	protected Long id;
	protected String name;
	protected Boolean enabled;

	public NamedEntity(Long id, String name, Boolean enabled) {
		this.id = id;
		this.name = name;
		this.enabled = enabled;
	}

	@Override
	public int compareTo(Object another) {
		// Comparing with anything but a NamedEntity throws ClassCastException, and a null name on
		// either side throws NullPointerException.
		NamedEntity rhs = (NamedEntity) another;
		return name.compareToIgnoreCase(rhs.name);
	}

	public String getName() {
		return name;
	}

	public Long getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}


	public Boolean isEnabled() {
		// Null reads as false.
		return enabled == null ? false : enabled;
	}

}
