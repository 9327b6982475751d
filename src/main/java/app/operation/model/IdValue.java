/*
 * Report entry holding one Long reference number, with the record id forwarded to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class IdValue extends ReportEntry {
	
	private Long referenceNumber;

	public IdValue(Integer recordId, Long referenceNumber) {
		super(recordId);
		this.referenceNumber = referenceNumber;
	}

	public Long getReferenceNumber() {
		return referenceNumber;
	}
	
	

}
