/*
 * Holds an id, an enabled flag, a label, an optional payload and a set of allowed integer ids.
 */
package wit.sire.mSeller.common.model;

import java.util.HashSet;
import java.util.Set;

public class TransactionContext {

	private int id;
	private boolean enabled;
	private String label;
	private Object payload;
	private Set<Integer> allowedIds;

	/**
	 * Starts enabled, with an empty label and an empty set, and carries the given payload.
	 */
	public TransactionContext(int id, Object payload) {
		this.id = id;
		this.allowedIds = new HashSet<Integer>();
		this.enabled = true;
		this.label = "";
		this.payload = payload;
	}

	/**
	 * Leaves payload null until setPayload is called; the given set is kept as passed, null
	 * included.
	 */
	public TransactionContext(int id, Set<Integer> allowedIds, boolean enabled, String label) {
		this.id = id;
		this.allowedIds = allowedIds;
		this.enabled = enabled;
		this.label = label;

	}

	public Set<Integer> getAllowedIds() {
		return allowedIds;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public String getLabel() {
		return label;
	}

	public Object getPayload() {
		return payload;
	}

	public int getId() {
		return id;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
