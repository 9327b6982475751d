package app.device.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Receives SMS and hands each text to the request waiting for its reply (SeparatorConfig).
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The parts of one (concatenated) SMS come in one intent.
        StringBuilder text = new StringBuilder();
        for (SmsMessage part : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            text.append(part.getMessageBody());
        }
        SeparatorConfig.Holder.instance.onMessage(text.toString());
    }
}
