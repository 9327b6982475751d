/*
 * Report entry holding one label string, with the record id forwarded to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class LabelValue extends ReportEntry {
	
	private String label;
	
	public LabelValue(Integer recordId, String label) {
		super(recordId);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
	
	

}
