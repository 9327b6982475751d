/*
 * Adds source and target ids to NamedEntity; the protected constructor leaves id, name and enabled
 * null.
 */
package wit.sire.mSeller.common.model;

public class LinkRecord extends NamedEntity {

	private Long sourceId;
	private Long targetId;

	protected LinkRecord() {
		super(null, null, null);
	}

	public Long getTargetId() {
		return targetId;
	}
	
	public Long getSourceId() {
		return sourceId;
	}
}
