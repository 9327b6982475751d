/*
 * Response adding a free-text message to the common fields, returned by getMessage exactly as
 * passed.
 */
package wit.sire.mSeller.common.protocol.response;

public class MessageResponse extends BaseResponse {
	private String message;

	public MessageResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode, String message) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

}
