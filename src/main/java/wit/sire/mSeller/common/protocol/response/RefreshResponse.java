/*
 * Refresh reply that holds only BaseResponse's result, request, timestamp and error fields.
 */
package wit.sire.mSeller.common.protocol.response;

public class RefreshResponse extends BaseResponse {
	
	public RefreshResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode,  Integer errorSubcode) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
	}

}
