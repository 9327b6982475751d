/*
 * Takes primitive status arguments and autoboxes them, so none of its base fields can be null.
 */
package wit.sire.mSeller.common.protocol.response;

public class PrimitiveResponse extends BaseResponse {
	public PrimitiveResponse(int resultCode , long requestId , long timestamp , int errorCode , int errorSubcode) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
	}
}
