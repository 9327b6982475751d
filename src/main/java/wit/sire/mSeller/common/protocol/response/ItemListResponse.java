/*
 * Wraps a labelled list of NamedRecord items, a count and an optional time window. The constructor
 * sets the label, items and count. The start and end times can only be set afterwards through
 * their setters, which makes this the one mutable response in the package.
 */
package wit.sire.mSeller.common.protocol.response;

import wit.sire.mSeller.common.model.NamedRecord;

import java.util.List;

public class ItemListResponse extends BaseResponse {

	/**
	 * Both time bounds stay null unless setStartTime or setEndTime is called after construction.
	 */
	private Long startTime;

	private Long endTime;

	private String label;

	private List<NamedRecord> items;

	/**
	 * Taken from the constructor argument, not from items.size(), so the two can differ.
	 */
	private int count;
	
	public ItemListResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode, int count, String label, List<NamedRecord> items) {
		super(resultCode, requestId, timestamp, errorCode, errorSubcode);
		this.label = label;
		this.items = items;
		this.count = count;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public String getLabel() {
		return label;
	}

	public Long getEndTime() {
		return endTime;
	}

	public Long getStartTime() {
		return startTime;
	}

	public int getCount() {
		return count;
	}

	public List<NamedRecord> getItems() {
		return items;
	}

}
