/*
 * Report entry with no fields, whose protected constructor passes null to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class ReversalRequest extends ReportEntry {
	
	protected ReversalRequest() {
		super(null);
	}

}
