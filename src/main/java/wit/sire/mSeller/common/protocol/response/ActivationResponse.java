/*
 * Activation reply that holds only the common BaseResponse result, request, timestamp and error
 * fields.
 */
package wit.sire.mSeller.common.protocol.response;

public class ActivationResponse extends BaseResponse {

	public ActivationResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
	}

}
