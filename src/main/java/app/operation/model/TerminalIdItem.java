/*
 * Report entry with one Long terminal id, built only through a protected constructor that passes
 * null to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class TerminalIdItem extends ReportEntry {

	private Long terminalId;


	public Long getTerminalId() {
		return terminalId;
	}

	protected TerminalIdItem() {
		super(null);
	}

}
