/*
 * Provisioning reply whose stored state is the BaseResponse fields set by its constructor. Its
 * accessors are the inherited getResultCode, getErrorCode and getErrorSubcode; the request id and
 * timestamp are protected fields, not getters.
 */
package wit.sire.mSeller.common.protocol.response;

public class ProvisioningResponse extends BaseResponse {

	public ProvisioningResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode,
			String userEmail, String userPass, String transactionEmail, String transactionPass, Long serverId, String 
			serverDomain, Integer authMechanism, String customName, String customValue, 
			String title, String organization, String registType, 
			Integer syncWhen, Integer syncChunk, Integer syncInterval, Integer syncType) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
	}// ProvisioningResponse

}// ProvisioningResponse
