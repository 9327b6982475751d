/*
 * Report entry that keeps a single Long timestamp, with the command type forwarded to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class TimestampedItem extends ReportEntry {
	
	private Long timestamp;
	
	public TimestampedItem(Integer commandType, Long timestamp, String cycle) {
		super(commandType);
		this.timestamp = timestamp;
	}

	public Long getTimestamp() {
		return timestamp;
	}

}
