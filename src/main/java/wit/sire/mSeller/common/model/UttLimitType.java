/*
 * Lists six UTT limit types coded 1 to 6; the description passed in is not stored. A static block
 * indexes the constants by code and by lower-cased name.
 */
package wit.sire.mSeller.common.model;

import java.util.HashMap;
import java.util.Map;

public enum UttLimitType {

	NoLimitNoValidity(1L, "Sem limites de UTTs e sem validade nos UTTs."),
	NoLimitWithValidity(2L, "Sem limites de UTTs mas com validade nos UTTs."),
	LimitNoRepositionNoValidity(3L, "Com limite de UTTs, sem reposição e sem validade nos UTTs."),
	LimitNoRepositionWithValidity(4L, "Com limite de UTTs, sem reposição e com validade nos UTTs"),
	LimitWithRepositionNoRepositionLimitDate(5L, "Com limite de UTTs, com reposição e sem data limite na reposição."),
	LimitWithRepositionWithRepositionLimitDate(6L, "Com limite de UTTs, com reposição e com data limite na reposição.");

	private final Long code;

	private UttLimitType(Long code, String description) {
		this.code = code;
	}

	private static Map<Long, UttLimitType> byCode;
	private static Map<String, UttLimitType> byName;

	static {
		byCode = new HashMap<Long, UttLimitType>();
		for (UttLimitType uttLimitType : UttLimitType.values()) {
			// Codes are Long, so lookups need a Long key; an Integer key finds nothing.
			byCode.put(uttLimitType.code, uttLimitType);
		}

		byName = new HashMap<String, UttLimitType>();
		for (UttLimitType uttLimitType : UttLimitType.values()) {
			// Keys are name() lower-cased, so NoLimitNoValidity is stored under nolimitnovalidity.
			byName.put(uttLimitType.name().toLowerCase(), uttLimitType);
		}
	}

}
