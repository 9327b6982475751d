/*
 * Report entry pairing a code with its description and a textual status. The record id goes to
 * ReportEntry, and the three strings are stored as given, with nulls allowed.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class CodeStatus extends ReportEntry {
    private String code;
    private String description;
    private String status;

    public CodeStatus(Integer recordId, String code, String description, String status) {
        super(recordId);
        this.code = code;
        this.description = description;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }
}
