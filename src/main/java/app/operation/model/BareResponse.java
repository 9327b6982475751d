/*
 * Report entry with no fields, whose protected constructor passes null to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class BareResponse extends ReportEntry {
    protected BareResponse() {
        super(null);
    }
}
