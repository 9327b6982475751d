/*
 * Report entry pairing a numeric Long code with a text description, with the record id forwarded
 * to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class CodedDescription extends ReportEntry {
	
	private Long code;
	private String description;

	public CodedDescription(Integer recordId, Long code, String description) {
		super(recordId);
		this.code = code;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public Long getCode() {
		return code;
	}
	

}
