/*
 * Abstract base holding an id, name and enabled flag, ordered by name without regard to case.
 */
package wit.sire.mSeller.common.model;

public abstract class BaseEntity implements Comparable<BaseEntity> {

	protected Long id;
	protected String name;
	protected Boolean enabled;

	@Override
	public int compareTo(BaseEntity another) {
		// A null name on either side throws NullPointerException.
		return name.compareToIgnoreCase(another.name);
	}

	public BaseEntity(Long id, String name, Boolean enabled) {
		this.id = id;
		this.name = name;
		this.enabled = enabled;
	}

	public Boolean isEnabled() {
		// A null flag reads as false.
		return enabled == null ? false : enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
