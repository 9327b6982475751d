/*
 * Response type whose constructor forwards the result code, request id, timestamp and error codes
 * to BaseResponse.
 */
package wit.sire.mSeller.common.protocol.response;

public class CompositeResponse extends BaseResponse {

	public CompositeResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode,
			boolean b, TransactionResponse tr, MeterReadingResponse merc) {	
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
	}

}
