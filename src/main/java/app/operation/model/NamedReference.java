/*
 * Report entry pairing a Long reference id with a name. The record id goes to ReportEntry, and
 * both values are stored unchanged.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class NamedReference extends ReportEntry {
	
	private Long referenceId;
	private String name;

	public NamedReference(Integer recordId, Long referenceId, String name) {
		super(recordId);
		this.referenceId = referenceId;
		this.name = name;
	}

	public Long getReferenceId() {
		return referenceId;
	}

	public String getName() {
		return name;
	}
	
	

}
