/*
 * Report entry for a payment with payment, customer and product ids, a reference and a sequence.
 * The only constructor is protected and passes null to ReportEntry, and no code here assigns the
 * fields.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class PaymentRecord extends ReportEntry {
	
	private Long paymentId;
	private Long customerId;
	private Long productId;
	private String reference;
	private Long sequence;

	public Long getSequence() {
		return sequence;
	}

	public String getReference() {
		return reference;
	}

	public Long getPaymentId() {
		return paymentId;
	}


	public Long getCustomerId() {
		return customerId;
	}


	public Long getProductId() {
		return productId;
	}

	protected PaymentRecord() {
		super(null);
	}
	

}
