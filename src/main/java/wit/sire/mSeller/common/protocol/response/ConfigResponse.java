/*
 * Configuration reply that holds only the common BaseResponse status and error fields.
 */
package wit.sire.mSeller.common.protocol.response;

public class ConfigResponse extends BaseResponse {

	public ConfigResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);		
	}

}
