/*
 * Report entry tying a reference id to a Boolean flag. The record id goes to ReportEntry. Because
 * the flag is boxed, getActive can return true, false or null.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class FlaggedRecord extends ReportEntry {
	
	private Long referenceId;
	private Boolean active;
	
	

	public FlaggedRecord(Integer recordId, Long referenceId, Boolean active) {
		super(recordId);
		this.referenceId = referenceId;
		this.active = active;
	}

	public Boolean getActive() {
		return active;
	}

	public Long getReferenceId() {
		return referenceId;
	}

}
