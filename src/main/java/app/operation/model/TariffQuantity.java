/*
 * Report entry pairing a primitive quantity with a Long tariff id. The record id goes to
 * ReportEntry, and the quantity is passed before the tariff id.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class TariffQuantity extends ReportEntry {
	
	private int quantity;
	private Long tariffId;

	public TariffQuantity(Integer recordId, int quantity, Long tariffId) {
		super(recordId);
		this.quantity = quantity;
		this.tariffId = tariffId;
	}

	public Long getTariffId() {
		return tariffId;
	}

	public int getQuantity() {
		return quantity;
	}
	

}
