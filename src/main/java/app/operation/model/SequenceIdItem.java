/*
 * Report entry with one Long sequence id, built only through a protected constructor that passes
 * null to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class SequenceIdItem extends ReportEntry {

	private Long sequenceId;


	public Long getSequenceId() {
		return sequenceId;
	}

	protected SequenceIdItem() {
		super(null);
	}
}
