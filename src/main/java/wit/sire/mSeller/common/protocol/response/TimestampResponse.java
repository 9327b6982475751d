/*
 * Response carrying a second timestamp. getTimestamp returns timestamp2, not the inherited
 * protected timestamp field set through BaseResponse.
 */
package wit.sire.mSeller.common.protocol.response;

public class TimestampResponse extends BaseResponse {
	private Long timestamp2;

	public TimestampResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode,  Integer errorSubcode,  Long timestamp2) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
		this.timestamp2 = timestamp2;
	}

	public Long getTimestamp() {
		return timestamp2;
	}

}
