/*
 * Report entry with no fields of its own. Of the eight constructor arguments, only the op code
 * reaches ReportEntry, so nothing else can be read back from an instance.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class NullResult extends ReportEntry {
    public NullResult(Integer opCode,
                      Integer sequence,
                      String response,
                      String status,
                      Integer tecId,
                      Integer data_1,
                      String extraInfo,
                      String data_2) {
        super(opCode);
    }
}
