/*
 * Balance reply whose constructor hands its status and error fields to BaseResponse.
 */
package wit.sire.mSeller.common.protocol.response;

public class BalanceResponse extends BaseResponse {
	
	public BalanceResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode) {
		super(resultCode, requestId, timestamp, errorCode, errorSubcode);
	}

}
