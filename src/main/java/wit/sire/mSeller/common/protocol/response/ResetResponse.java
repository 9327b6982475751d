/*
 * Reset reply that holds only BaseResponse's result, request, timestamp and error fields.
 */
package wit.sire.mSeller.common.protocol.response;

public class ResetResponse extends BaseResponse {

	public ResetResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
	}

}
