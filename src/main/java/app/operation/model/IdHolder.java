/*
 * Report entry with one Long identifier, built only through a protected constructor that passes
 * null to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class IdHolder extends ReportEntry {
	
	private Long identifier;

	public Long getIdentifier() {
		return identifier;
	}
	
	protected IdHolder() {
		super(null);
	}

}
