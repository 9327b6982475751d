/*
 * Report entry describing a transaction by id, channel, terminal and status. The record id goes to
 * ReportEntry. Every value is stored exactly as passed, so a null transaction id or empty status
 * string is kept as it is.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class TransactionDetails extends ReportEntry {
    private Long transactionId;
    private String channel;
    private String terminal;
    private String status;

    /**
     * Arguments follow the order id, channel, terminal, status; swapping the three adjacent
     * strings would still compile, so call sites must keep this order.
     */
    public TransactionDetails(Integer recordId,
                              Long transactionId,
                              String channel,
                              String terminal,
                              String status) {
        super(recordId);
        this.transactionId = transactionId;
        this.channel = channel;
        this.terminal = terminal;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getChannel() {
        return channel;
    }

    public Long getTransactionId() {
        return transactionId;
    }
}
