/*
 * Hands out the SMS protocol composer and parser singletons; requestOption does not change which
 * instance is returned.
 */
package wit.sire.mSeller.core;

import sms.protocol.ResponseParser;
import sms.protocol.SmsComposer;
import sms.protocol.SmsProtocolComposer;
import sms.protocol.SmsProtocolParser;

public class ProtocolFactory {

	public SmsComposer getRequestComposer(int requestOption) {
		return SmsProtocolComposer.getInstance();
	}

	public ResponseParser getResponseParser(int requestOption) {
		return SmsProtocolParser.getInstance();

	}

}
