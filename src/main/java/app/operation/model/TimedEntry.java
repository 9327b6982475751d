/*
 * Report entry with a name, a priority and a timestamp. The record id goes to ReportEntry.
 * Priority and timestamp are boxed, so either may be null.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class TimedEntry extends ReportEntry {
	
	private String name;
	private Integer priority;
	private Long timestamp;

	public TimedEntry(Integer recordId, String name, Integer priority,
			Long timestamp) {
		super(recordId);
		this.name = name;
		this.priority = priority;
		this.timestamp = timestamp;
	}

	public String getName() {
		return name;
	}

	public Integer getPriority() {
		return priority;
	}

	public Long getTimestamp() {
		return timestamp;
	}
	
	

}
