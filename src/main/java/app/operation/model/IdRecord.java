/*
 * Report entry that stores a Long service id apart from its record id.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class IdRecord extends ReportEntry {
	
	private Long recordId;

	/**
	 * The Integer recordId goes to ReportEntry, while the Long recordId field receives serviceId.
	 * For example, (5, 42L) makes getRecordId return 42.
	 */
	public IdRecord(Integer recordId, Long serviceId) {
		super(recordId);
		this.recordId = serviceId;
	}

	public Long getRecordId() {
		return recordId;
	}
	
	

}
