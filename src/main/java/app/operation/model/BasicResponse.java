/*
 * Report entry that forwards an op code, a message type and message content to the three-argument
 * ReportEntry constructor.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class BasicResponse extends ReportEntry {
    public BasicResponse(Integer opCode, String messageType, String messageContent) {
        super(opCode, messageType, messageContent);
    }
}
