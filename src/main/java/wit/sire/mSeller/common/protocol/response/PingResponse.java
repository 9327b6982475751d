/*
 * Ping reply that holds only the common BaseResponse status and error fields.
 */
package wit.sire.mSeller.common.protocol.response;

public class PingResponse extends BaseResponse {

	public PingResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
	}

}
