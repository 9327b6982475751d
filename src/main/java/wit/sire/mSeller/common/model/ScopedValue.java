/*
 * Wraps a typed value with a label, an owner id and a set of integer ids; the id and parentId
 * constructor arguments are not stored.
 */
package wit.sire.mSeller.common.model;

import java.util.Set;

public class ScopedValue<T> {
	private Set<Integer> ids;
	private String label;
	private T value;
	private Long ownerId;
 
	public ScopedValue(Integer id, Integer parentId, Set<Integer> ids, String label, Long ownerId, T value) {
		// Keeps the caller's set itself, so later changes to that set show through getIds.
		this.ids = ids;
		this.label = label;
		this.ownerId = ownerId;
		this.value = value;
	}

	public Set<Integer> getIds() {
		return ids;
	}

	public void setIds(Set<Integer> ids) {
		this.ids = ids;
	}

	public String getLabel() {
		return label;
	}

	public T getValue() {
		return value;
	}

	public Long getOwnerId() {
		return ownerId;
	}
}
