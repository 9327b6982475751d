/*
 * Response that maps string keys to lists of integer ids and carries a separate total. Both are
 * set once in the constructor. The map is kept by reference, so changes made by a caller through
 * getIdsByKey are visible to every holder of this response.
 */
package wit.sire.mSeller.common.protocol.response;

import java.util.ArrayList;
import java.util.HashMap;

public class MappedIdsResponse extends BaseResponse {

	/**
	 * Stored as given; nothing here checks it against the number of ids in the map.
	 */
	private Long total;

	private HashMap<String, ArrayList<Integer>> idsByKey;

	public MappedIdsResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode, HashMap<String, ArrayList<Integer>> idsByKey, Long total) {
		super(resultCode, requestId, timestamp, errorCode, errorSubcode);
		this.idsByKey = idsByKey;
		this.total = total;
	}

	public Long getTotal() {
		return total;
	}

	public HashMap<String, ArrayList<Integer>> getIdsByKey() {
		return idsByKey;
	}

}
