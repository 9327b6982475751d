/*
 * Report entry linking a Long record id to a status flag, with the command type forwarded to
 * ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class StatusRecord extends ReportEntry {
	
	private Long recordId;
	private Boolean status;
	
	

	public StatusRecord(Integer commandType, Long recordId, boolean status) {
		super(commandType);
		this.recordId = recordId;
		this.status = status;
	}

	/**
	 * Boxes the primitive boolean received by the constructor, so the result is never null.
	 */
	public Boolean getStatus() {
		return status;
	}

	public Long getRecordId() {
		return recordId;
	}

}
