/*
 * Abstract AccountEntity that keeps its own id, name2 and enabled fields apart from the inherited
 * entityId and name, and sorts by name2.
 */
package wit.sire.mSeller.common.model;

public abstract class NamedRecord extends AccountEntity implements Comparable<NamedRecord> {

	protected Long id;
	protected String name2;
	protected Boolean enabled;

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public int compareTo(NamedRecord other) {
		// Case-sensitive, unlike NamedEntity and BaseEntity.
		return name2.compareTo(other.name2);
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name2;
	}

	public Boolean isEnabled() {
		// Returns the field as is, so it may be null.
		return enabled;
	}
}
