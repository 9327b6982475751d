/*
 * Response type whose constructor passes the result code, request id, timestamp and error codes to
 * BaseResponse.
 */
package wit.sire.mSeller.common.protocol.response;

public class IntegerArrayResponse extends BaseResponse {

	public IntegerArrayResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode, Integer[] values) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
	}

}
