/*
 * Lists eight entity kinds whose codes 0 to 7 match their declaration order, and indexes them by
 * code in a map built once at class initialization.
 */
package wit.sire.mSeller.common.model;

import java.util.HashMap;
import java.util.Map;

public enum EntityType {

	AGENT(0), STORE(1), ASSISTANT_SELLER(2), SUPERVISOR_SELLER(3), TEC(4), TEC_INSTALLER_USER(5), SUB_AGENT(6), SIRE_USER(7);

	protected int code;

	private EntityType(int code) {
		this.code = code;
	}

	private static Map<Integer, EntityType> byCode;

	static {
		byCode = new HashMap<Integer, EntityType>();
		for (EntityType credentialType : EntityType.values()) {
			byCode.put(credentialType.code, credentialType);
		}
	}

}
