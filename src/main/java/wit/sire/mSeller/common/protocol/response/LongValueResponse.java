/*
 * Response adding a single Long value to the common fields; getValue returns it unchanged, null
 * included.
 */
package wit.sire.mSeller.common.protocol.response;

public class LongValueResponse extends BaseResponse {

	private Long value;

	public LongValueResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode, Long value) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
		this.value = value;
	}

	public Long getValue() {
		return value;
	}

}
