/*
 * Report entry that retains a single primitive count. The command type is forwarded to
 * ReportEntry, and no other constructor argument is stored.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class CountedItem extends ReportEntry {
	
	private int count;

	public CountedItem(Integer commandType, int probeAmount, String description,
			Long startTime, Long endTime, boolean numericId, int count) {
		super(commandType);
		this.count = count;
	}

	public int getCount() {
		return count;
	}
	

}
