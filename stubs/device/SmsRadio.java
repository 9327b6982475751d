// Stand-in (stubs/) for the phone's SMS radio and the operator's network. What the app sends with
// SmsManager.sendTextMessage (kept by Robolectric's ShadowSmsManager) goes to the server stand-in
// (StubServer.handle); each line of its answer comes back from the number written to as an
// incoming SMS: an SMS_RECEIVED broadcast carrying GSM 7-bit SMS-DELIVER PDUs (a line over 160
// characters as a concatenated SMS, its parts in one broadcast, as Android delivers them). It
// watches on its own thread and delivers on the main looper, which the test runs.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;

import com.android.internal.telephony.GsmAlphabet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import server.StubServer;

public class SmsRadio {
    /** Service centre time stamp of every SMS: 2024-01-15 10:30:00, zone 0 (swapped BCD). */
    private static final byte[] TIME = {0x42, 0x10, 0x51, 0x01, 0x03, 0x00, 0x00};
    private final StubServer server;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The texts the app has sent, in order. */
    public final List<String> sent = new ArrayList<>();
    private volatile boolean on;
    private int reference;

    public SmsRadio(StubServer server) {
        this.server = server;
    }

    public void start() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        on = true;
        Thread watch = new Thread(() -> {
            while (on) {
                ShadowSmsManager.TextSmsParams text = sms.getLastSentTextMessageParams();
                if (text != null) {
                    sms.clearLastSentTextMessageParams();
                    main.post(() -> answer(text.getDestinationAddress(), text.getText()));
                }
                try { Thread.sleep(10); } catch (InterruptedException e) { return; }
            }
        });
        watch.setDaemon(true);
        watch.start();
    }

    public void stop() {
        on = false;
    }

    private void answer(String from, String text) {
        sent.add(text);
        String reply = server.handle(text);
        if (reply == null) return;
        for (String line : reply.split("\r\n")) {
            Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
            sms.putExtra("pdus", pdus(from, line).toArray());
            sms.putExtra("format", "3gpp");
            RuntimeEnvironment.getApplication().sendBroadcast(sms);
        }
    }

    /** One SMS: a single PDU, or parts of 153 septets each with a concatenation header. */
    private List<byte[]> pdus(String from, String line) {
        List<byte[]> pdus = new ArrayList<>();
        int septets = GsmAlphabet.countGsmSeptetsUsingTables(line, false, 0, 0);
        int parts = septets <= 160 ? 1 : (septets + 152) / 153;
        reference = (reference + 1) & 0xFF;
        for (int start = 0, k = 1; start < line.length(); k++) {
            int end = parts == 1 ? line.length() : GsmAlphabet.findGsmSeptetLimitIndex(line, start, 153, 0, 0);
            byte[] header = parts == 1 ? null : new byte[] {0x00, 0x03, (byte) reference, (byte) parts, (byte) k};
            pdus.add(deliver(from, line.substring(start, end), header));
            start = end;
        }
        return pdus;
    }

    private static byte[] deliver(String from, String text, byte[] header) {
        try {
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.write(0x00); // no service centre address
            pdu.write(header == null ? 0x04 : 0x44); // SMS-DELIVER, no more messages, user data header
            byte[] address = PhoneNumberUtils.networkPortionToCalledPartyBCD(from); // type, BCD digits
            pdu.write((address.length - 1) * 2 - ((address[address.length - 1] & 0xF0) == 0xF0 ? 1 : 0));
            pdu.write(address);
            pdu.write(0x00); // protocol identifier
            pdu.write(0x00); // GSM 7-bit default alphabet
            pdu.write(TIME);
            pdu.write(header == null ? GsmAlphabet.stringToGsm7BitPacked(text)
                    : GsmAlphabet.stringToGsm7BitPackedWithHeader(text, header)); // length in septets, text
            return pdu.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
