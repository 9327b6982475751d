/*
 * Transfer reply whose constructor hands the result code, request id, timestamp and error codes to
 * BaseResponse.
 */
package wit.sire.mSeller.common.protocol.response;

public class TransferResponse extends BaseResponse {
	public TransferResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode,
		String senderName, String receiverName,
		String referenceNumber, Long messageId, Integer senderId, Integer coinStorId, 
		Integer status, Integer coinStorDeposVendId) {
	
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
	}

}
