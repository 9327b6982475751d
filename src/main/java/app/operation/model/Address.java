/*
 * Report entry describing a postal address through read-only getters. It can only be built through
 * the protected no-argument constructor, which passes null to ReportEntry. No code here assigns
 * the fields, so they keep their defaults unless set from outside.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class Address extends ReportEntry {
	
	private String street;
	private String city;
	private String postalCode;
	private String country;
	private String region;
	private int houseNumber;

	/**
	 * Boxes the primitive int field, so an unset house number reads as 0, never null.
	 */
	public Integer getHouseNumber() {
		return houseNumber;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}

	public String getRegion() {
		return region;
	}

	public String getCountry() {
		return country;
	}

	public String getPostalCode() {
		return postalCode;
	}

	protected Address() {
		super(null);
	}
	
	

}
