package app.operation.model;

/**
 * Same fields as VoucherRequest; the composer sends it as op 50.
 */
public class RechargeRequest extends VoucherRequest {

	public RechargeRequest(Integer recordId, String cellField, String msisdn, String checksum,
			String amount, String baseCurrency, String productType, String tariffId,
			String productQuantity) {
		super(recordId, cellField, msisdn, checksum, amount, baseCurrency, productType, tariffId, productQuantity);
	}
}
