/*
 * Report entry holding one token string, with the record id forwarded to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class TokenRecord extends ReportEntry {
	
	private String token;

	public TokenRecord(Integer recordId, String token) {
		super(recordId);
		this.token = token;
	}

	public String getToken() {
		return token;
	}
	
	

}
