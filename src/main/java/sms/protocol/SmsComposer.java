/*
 * Builds a ReportEntry's outgoing request, as a ConfigStub or plain text, and reports the hash
 * size.
 */
package sms.protocol;

import wit.sire.mSeller.common.model.ConfigStub;
import wit.sire.mSeller.common.model.ReportEntry;

public interface SmsComposer {
    ConfigStub getComposedMessage(ReportEntry record);

    int getHashSize();

    String getRequestMessage(ReportEntry record);
}
