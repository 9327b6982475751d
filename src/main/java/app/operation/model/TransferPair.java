/*
 * Report entry holding the source and target ids of a transfer, with the record id forwarded to
 * ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class TransferPair extends ReportEntry {
    private Long fromId;
    private Long toId;

    public TransferPair(Integer recordId, Long fromId, Long toId) {
        super(recordId);
        this.fromId = fromId;
        this.toId = toId;
    }

    public Long getFromId() {
        return fromId;
    }

    public Long getToId() {
        return toId;
    }

}
