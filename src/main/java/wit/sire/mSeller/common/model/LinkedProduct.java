/*
 * Pairs two product ids under a country code, handing firstId, the country code and false to the
 * BaseEntity constructor.
 */
package wit.sire.mSeller.common.model;

public class LinkedProduct extends BaseEntity {

	private Long firstId;
	private Long secondId;
	
	public LinkedProduct(Long firstId, Long secondId, String countryCode) {
		super(firstId, countryCode, false);
		this.firstId = firstId;
		this.secondId = secondId;
	}
	
	public Long getSecondId() {
		return secondId;
	}
	
	public Long getFirstId() {
		return firstId;
	}
}
