/*
 * Report entry for a user with a Long user id, first and last names and a phone number. The record
 * id goes to ReportEntry, and each argument is stored unchanged and read back through getters.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class UserInfo extends ReportEntry {
	
	private Long userId;
	private String firstName;
	private String lastName;
	private String phone;

	public UserInfo(Integer recordId, Long userId, String firstName,
			String lastName, String phone) {
		super(recordId);
		this.userId = userId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.phone = phone;
	}

	public String getLastName() {
		return lastName;
	}

	public Long getUserId() {
		return userId;
	}

	public String getFirstName() {
		return firstName;
	}
	
	public String getPhone() {
		return phone;
	}
	
	

}
