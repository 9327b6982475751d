/*
 * Report entry with a full name, an address and a phone number. It is built only through a
 * protected constructor that passes null to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class ProfileInfo extends ReportEntry {
	
	private String fullName;
	private String address;
	private String phone;


	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getFullName() {
		return fullName;
	}

	protected ProfileInfo() {
		super(null);
	}

}
