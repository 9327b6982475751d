/*
 * Serves as the common base for every response type here. It stores the result code, request id,
 * timestamp, error code and error subcode given to its constructor. The first three are protected
 * so subclasses such as AggregateResponse can read them directly. The error codes are private and
 * reached only through their getters.
 */
package wit.sire.mSeller.common.protocol.response;

public class BaseResponse {
	protected Long timestamp;
	protected Long requestId;
	protected Integer resultCode;
	
	private Integer errorCode;
	private Integer errorSubcode;
	
	public BaseResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode) {
		this.resultCode = resultCode;
		this.requestId = requestId;
		this.timestamp = timestamp;
		this.errorCode = errorCode;
		this.errorSubcode = errorSubcode;
	}

	public Integer getResultCode() {
		return resultCode;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public Integer getErrorSubcode() {
		return errorSubcode;
	}
	
}
