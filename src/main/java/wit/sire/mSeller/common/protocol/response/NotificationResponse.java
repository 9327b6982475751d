/*
 * Notification reply whose constructor hands the result, request, timestamp and error codes to
 * BaseResponse.
 */
package wit.sire.mSeller.common.protocol.response;

public class NotificationResponse extends BaseResponse {
	public NotificationResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode, String notification) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
	}

}
