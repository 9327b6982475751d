/*
 * Report entry pairing a name with a Long amount, with the record id forwarded to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class NamedAmount extends ReportEntry {
	
	private String name;
	private Long amount;

	public NamedAmount(Integer recordId, String name, Long amount) {
		super(recordId);
		this.name = name;
		this.amount = amount;
	}

	public String getName() {
		return name;
	}

	public Long getAmount() {
		return amount;
	}
	
	

}
