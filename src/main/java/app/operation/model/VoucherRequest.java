/*
 * Holds the fields of one request record. The constructor passes recordId to ReportEntry and
 * stores the rest as given, nulls included. The getters return them unchanged, and with no setters
 * the values are fixed after construction.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class VoucherRequest extends ReportEntry {

	private String msisdn;
	private String checksum;
	private String amount;
	private String baseCurrency;
	private String productType;
	private String tariffId;
	private String productQuantity;

	public VoucherRequest(Integer recordId, String cellField, String msisdn, String checksum,
			String amount, String baseCurrency, String productType, String tariffId,
			String productQuantity) {
		// ReportEntry keeps the record id; amount and quantity stay text and are neither parsed
		// nor checked here.
		super(recordId);

		this.msisdn = msisdn;
		this.checksum = checksum;
		this.amount = amount;
		this.baseCurrency = baseCurrency;
		this.productType = productType;
		this.tariffId = tariffId;
		this.productQuantity = productQuantity;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getChecksum() {
		return checksum;
	}

	public String getAmount() {
		return amount;
	}

	public String getBaseCurrency() {
		return baseCurrency;
	}

	public String getProductType() {
		return productType;
	}

	public String getTariffId() {
		return tariffId;
	}

	public String getProductQuantity() {
		return productQuantity;
	}
}
