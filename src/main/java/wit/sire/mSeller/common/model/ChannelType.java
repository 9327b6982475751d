/*
 * Lists three account channels with numeric codes 0 to 2, indexed by code in a map filled once
 * when the enum class initializes.
 */
package wit.sire.mSeller.common.model;

import java.util.HashMap;
import java.util.Map;

public enum ChannelType {

	OPERATOR(0), RETAIL(1), ATM(2);

	protected int code;

	private ChannelType(int code) {
		this.code = code;
	}

	private static Map<Integer, ChannelType> byCode;

	static {
		byCode = new HashMap<Integer, ChannelType>();
		for (ChannelType accountType : ChannelType.values()) {
			byCode.put(accountType.code, accountType);
		}
	}

}
