/*
 * Response adding an Integer count to the common fields; the count is stored as given, so it may
 * be null.
 */
package wit.sire.mSeller.common.protocol.response;

public class CountResponse extends BaseResponse {
	
	private Integer count;

	public CountResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode, Integer count) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
		this.count = count;
	}

	public Integer getCount() {
		return count;
	}

}
