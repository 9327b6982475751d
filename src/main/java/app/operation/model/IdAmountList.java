/*
 * Report entry holding two Long arrays, ids and amounts. It can only be built through the
 * protected constructor, which passes null to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class IdAmountList extends ReportEntry {
	
	private Long[] ids;
	private Long[] amounts;

	public Long[] getIds() {
		return ids;
	}

	public Long[] getAmounts() {
		return amounts;
	}

	protected IdAmountList() {
		super(null);
	}
	

}
