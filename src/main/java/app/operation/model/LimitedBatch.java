/*
 * Report entry describing a bounded batch by kind, minimum and maximum id, count and message. The
 * record id goes to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class LimitedBatch extends ReportEntry {
	
	private Long minId;
	private Long maxId;
	private Long count;
	private String kind;
	private String message;
	
	/**
	 * The argument order (kind before the ids, message last) differs from the field order. The
	 * values are not checked, so minId may exceed maxId.
	 */
	public LimitedBatch(Integer recordId, String kind, Long minId,
			Long maxId, Long count, String message) {
		super(recordId);
		this.minId = minId;
		this.maxId = maxId;
		this.count = count;
		this.kind = kind;
		this.message = message;
	}

	public Long getMaxId() {
		return maxId;
	}

	public Long getCount() {
		return count;
	}

	public Long getMinId() {
		return minId;
	}

	public String getKind() {
		return kind;
	}

	public String getMessage() {
		return message;
	}

}
