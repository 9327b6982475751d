/*
 * Login reply that holds only the common status and error fields from BaseResponse.
 */
package wit.sire.mSeller.common.protocol.response;

public class LoginResponse extends BaseResponse {

	public LoginResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode) {
		super(resultCode, requestId, timestamp, errorCode,  errorSubcode);
	}

}
