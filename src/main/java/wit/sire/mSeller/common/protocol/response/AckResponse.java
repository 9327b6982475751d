/*
 * Response type with no fields of its own; its constructor passes the result, request id,
 * timestamp and error codes to BaseResponse.
 */
package wit.sire.mSeller.common.protocol.response;

public class AckResponse extends BaseResponse {

	public AckResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, 
			Integer errorSubcode) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
	}

}
