/*
 * Report entry holding one free-text comment, with the command type forwarded to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class CommentItem extends ReportEntry {
	
	private String comment;
	
	public CommentItem(Integer commandType, String comment) {
		super(commandType);
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

}
