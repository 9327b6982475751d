/*
 * A NamedRecord that keeps its starting id as originalId, along with a parent id.
 */
package wit.sire.mSeller.common.model;

public class LinkedRecord extends NamedRecord {

	private Long parentId;
	private Long originalId;

	{
		// Runs before the constructor body, so new records start disabled.
		enabled = false;
	}

	public LinkedRecord(Long id, Long parentId, String name) {
		this.originalId = this.id = id;
		this.parentId = parentId;
		this.name2 = name;
	}

	public Long getParentId() {
		return parentId;
	}

	public Long getOriginalId() {
		return originalId;
	}

}
