/*
 * Report entry for a payment with extra limits. It carries payment and customer ids, a currency,
 * minimum and maximum amounts, a note and a retry count. The record id goes to ReportEntry, and
 * each other argument is stored unchanged.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class ExtendedPayment extends ReportEntry {
	
	private Long paymentId;
	private Long customerId;
	private String currency;
	private Integer minAmount;
	private Integer maxAmount;
	private String note;
	private Integer retries;
	
	

	/**
	 * Amounts and retries are boxed Integers rather than Longs, so they may be null. No check
	 * ensures that minAmount is not above maxAmount.
	 */
	public ExtendedPayment(Integer recordId, Long paymentId, Long customerId,
			String currency, Integer minAmount, Integer maxAmount, String note,
			Integer retries) {
		super(recordId);
		this.paymentId = paymentId;
		this.customerId = customerId;
		this.currency = currency;
		this.minAmount = minAmount;
		this.maxAmount = maxAmount;
		this.note = note;
		this.retries = retries;
	}

	public String getCurrency() {
		return currency;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public Integer getRetries() {
		return retries;
	}

	public Integer getMaxAmount() {
		return maxAmount;
	}

	public String getNote() {
		return note;
	}

	public Long getPaymentId() {
		return paymentId;
	}

	public Integer getMinAmount() {
		return minAmount;
	}

}
