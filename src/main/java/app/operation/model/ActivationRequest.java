/*
 * Report entry that holds an msisdn, a pin and a serial for activation. The record id is passed up
 * to ReportEntry, and the constructor keeps only these three strings for the getters.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class ActivationRequest extends ReportEntry {
	
	private String msisdn;
	private String pin;
	private String serial;

	public ActivationRequest(Integer recordId, String loginField,
			String passwordField, String amountField, String accountField,
			String msisdn, String pin, String serial) {
		super(recordId);
		
		this.msisdn = msisdn;
		this.pin = pin;
		this.serial = serial;
	}

	public String getSerial() {
		return serial;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getPin() {
		return pin;
	}
	
	
	

}
