/*
 * Report entry holding a single string value, with the record id forwarded to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class SimpleValue extends ReportEntry {
    private String value;

    public SimpleValue(Integer recordId, String value) {
        super(recordId);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
