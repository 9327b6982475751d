/*
 * Report entry carrying one serial number, with the command type handed to the ReportEntry
 * constructor.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class SerialNumberItem extends ReportEntry {
	
	private Long serialNumber;

	public SerialNumberItem(Integer commandType, Long serialNumber) {
		super(commandType);
		this.serialNumber = serialNumber;
	}

	public Long getSerialNumber() {
		return serialNumber;
	}
	

}
