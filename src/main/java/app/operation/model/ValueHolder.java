/*
 * Report entry with one string value, built only through a protected constructor that passes null.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class ValueHolder extends ReportEntry {
	
	private String value;

	public String getValue() {
		return value;
	}
	
	protected ValueHolder() {
		super(null);
	}

}
