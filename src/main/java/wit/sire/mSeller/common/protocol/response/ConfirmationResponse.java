/*
 * Confirmation reply whose constructor passes its status and error fields to BaseResponse.
 */
package wit.sire.mSeller.common.protocol.response;

public class ConfirmationResponse extends BaseResponse {
	
	public ConfirmationResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode,  Integer errorSubcode) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
	}

}
