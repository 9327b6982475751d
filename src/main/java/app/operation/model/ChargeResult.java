/*
 * Report entry for a charge outcome holding a primitive count and active flag, plus a code, an
 * amount and a fee. The customer id argument is what reaches the ReportEntry constructor.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class ChargeResult extends ReportEntry {
	
	private int count;
	private String code;
	private Long amount;
	private Long fee;
	private boolean active;

	public ChargeResult(Integer custId, int count, String code,
			Long amount, Long fee, boolean active) {
		super(custId);
		this.count = count;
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

	public int getCount() {
		return count;
	}

	/**
	 * Returns the primitive flag through a get-prefixed accessor, so it is never null.
	 */
	public boolean getActive() {
		return active;
	}
	

}
