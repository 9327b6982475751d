/*
 * Report entry with one Long reference id, built only through a protected constructor that passes
 * null to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class ReferenceId extends ReportEntry {
	
	private Long referenceId;

	public Long getReferenceId() {
		return referenceId;
	}

	protected ReferenceId() {
		super(null);
	}

}
