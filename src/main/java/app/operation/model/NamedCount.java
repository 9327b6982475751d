/*
 * Report entry pairing a name with a Long count, with the record id forwarded to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class NamedCount extends ReportEntry {
	
	private String name;
	private Long count;

	public NamedCount(Integer recordId, String name, Long count) {
		super(recordId);
		this.name = name;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public Long getCount() {
		return count;
	}
	
	

}
