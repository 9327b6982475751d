/*
 * Handler whose handleMessage ignores every message it receives.
 */
package wit.sire.mSeller.ui;

import android.os.Handler;
import android.os.Message;

final class EmptyMessageHandler extends Handler {
	@Override
	public void handleMessage(Message msgArg) {
		// do nothing
	}	
}
