/*
 * Report entry holding a single description string, with the record id forwarded to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class DescriptionValue extends ReportEntry {
	
	private String description;
	
	public DescriptionValue(Integer recordId, String description) {
		super(recordId);
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

}
