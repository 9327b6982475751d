/*
 * Report entry carrying one account number, with the command type handed to the ReportEntry
 * constructor.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class AccountNumberItem extends ReportEntry {
	
	private Long accountNumber;

	public AccountNumberItem(Integer commandType, Long accountNumber) {
		super(commandType);
		this.accountNumber = accountNumber;
	}

	public Long getAccountNumber() {
		return accountNumber;
	}
	

}
