/*
 * Response that adds one Integer code to the common fields; getCode returns it exactly as passed,
 * including null.
 */
package wit.sire.mSeller.common.protocol.response;

public class CodeResponse extends BaseResponse {
	
	private Integer code;

	public CodeResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode, Integer code) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);		
		this.code = code;
	}

	public Integer getCode() {
		return code;
	}

}
