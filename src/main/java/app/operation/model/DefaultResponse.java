/*
 * Report entry that only forwards an op code to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class DefaultResponse extends ReportEntry {
    public DefaultResponse(Integer opCode) {
        super(opCode);
    }
}
