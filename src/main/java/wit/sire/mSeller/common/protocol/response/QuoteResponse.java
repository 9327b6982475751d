/*
 * Quote reply whose constructor passes the result code, request id, timestamp and error codes to
 * BaseResponse. getResultCode, getErrorCode and getErrorSubcode are the inherited accessors.
 */
package wit.sire.mSeller.common.protocol.response;

public class QuoteResponse extends BaseResponse {

	public QuoteResponse(Integer resultCode, Long requestId, Long timestamp,
		Integer errorCode,  Integer errorSubcode,
			Long[] ids, String[] codes,
			Long[] vendorUttLimits, String[] vendorUttLimitNames,
			Double[] vendorCosts, Double[] vendorCostTotals,
			Double vendorCostTotal, Double adjustedCost) {
		
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
	}

}
