/*
 * Response whose constructor accepts a store list and passes the result, request, timestamp and
 * error codes to BaseResponse.
 */
package wit.sire.mSeller.common.protocol.response;

import wit.sire.mSeller.common.model.Store;

import java.util.List;

public class StoreListResponse extends BaseResponse {

	public StoreListResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode, List<Store> stores) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
	}

}
