/*
 * Report entry that forwards an op code, an error code and a description to the three-argument
 * ReportEntry constructor.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class ErrorResponse extends ReportEntry {
    public ErrorResponse(Integer opCode, String code, String description) {
        super(opCode, code, description);
    }
}
