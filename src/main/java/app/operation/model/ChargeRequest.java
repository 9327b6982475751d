/*
 * Report entry for a charge: a primitive status and active flag, plus a code, an amount and a fee.
 * The record id goes to ReportEntry, and every other argument is stored unchanged.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class ChargeRequest extends ReportEntry {
	
	private int status;
	private String code;
	private Long amount;
	private Long fee;
	private boolean active;
	
	public ChargeRequest(Integer recordId, int status, String code,
			Long amount, Long fee, boolean active) {
		super(recordId);
		this.status = status;
		this.code = code;
		this.amount = amount;
		this.fee = fee;
		this.active = active;
	}

	public Long getFee() {
		return fee;
	}

	public String getCode() {
		return code;
	}

	public Long getAmount() {
		return amount;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Uses the get prefix rather than is and returns the primitive flag, so it is never null.
	 */
	public boolean getActive() {
		return active;
	}
	

}
