/*
 * Checks that SmsProtocolComposer lays out request fields the way the server reads them, and that
 * SmsProtocolParser turns reply lines into ScopedValue results. For a request, the test composes
 * the message, removes the app's version prefix and splits the rest on ';'. Masked fields are
 * recovered by XOR with the CRC32 of the text that comes before them. For a reply, the body is
 * split on CRLF into fragments that are parsed together. The last test runs MessageTask end to end
 * with Wi-Fi connected and checks that the request is refused. Several tests first set the current
 * user on GenericMSellerApp, because the digests they check come from that user and PIN.
 */
package sms.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.operation.model.ActivationRequest;
import app.operation.model.IdRecord;
import app.operation.model.LimitedBatch;
import app.operation.model.NamedAmount;
import app.operation.model.NamedCount;
import app.operation.model.VoucherRequest;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.MessageResponse;
import wit.sire.mSeller.common.protocol.response.PaymentResponse;
import wit.sire.mSeller.common.protocol.response.SessionResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.TestApp;
import wit.sire.mSeller.core.operations.ResultCallback;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.utils.SecurityUtils;

/** The composer and the parser as MessageTask and the handlers use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SmsProtocolTest {
    /**
     * DATE begins with ';', so appending it to a reply body adds it as one more field. USER and
     * PIN are the inputs of the digests that the masking tests recompute.
     */
    private static final String USER = "244900000001", PIN = "1234", DATE = ";2024-01-15 10:30:00";

    /** The request's fields, without the version prefix. */
    private static String[] send(ReportEntry record) {
        String msg = SmsProtocolComposer.getInstance().getRequestMessage(record);
        // The -1 limit keeps trailing empty fields, so field positions stay fixed: "a;;" splits
        // into three fields, while the plain split would give one.
        return msg.substring(GenericMSellerApp.getAppVersionPrefix().length()).split(";", -1);
    }

    /** A masked field XOR the CRC32 of the text before it, as the server reads it. */
    private static String unmask(String[] f, int i) {
        // Arrays.copyOf(f, i) takes fields 0 to i-1. Joining them with ';' and adding the final
        // ';' rebuilds exactly the text that precedes field i in the stripped message, and its
        // CRC32 is then read as a hex long.
        long crc = Long.parseLong(SecurityUtils.crc32Hex(TextUtils.join(";", Arrays.copyOf(f, i)) + ";"), 16);
        // XOR undoes itself, so XOR with the same CRC gives back the value the composer masked.
        // Long.toHexString drops leading zeros, so the result is compared as an unpadded
        // upper-case hex number.
        return Long.toHexString(Long.parseLong(f[i], 16) ^ crc).toUpperCase();
    }

    private static ScopedValue<BaseResponse> reply(String body) {
        // Each CRLF-separated line becomes one fragment. The first argument is passed as -1 in
        // every reply test.
        return SmsProtocolParser.getInstance().parseMessages(-1, body.split("\r\n"));
    }

    private static String tec() {
        return GenericMSellerApp.getInstance().getTecHash();
    }

    @Test
    public void defaultLayoutMasksUserDigestAndTerminal() {
        // The user must be set before composing, because field 4 carries a digest of this user and
        // PIN.
        GenericMSellerApp.getInstance().setCurrentUser(USER, PIN, null, null, "1", 0d);
        // Operation 30 comes out as "0030" in field 0, and the id 77 comes out in field 6. Field 1
        // is not checked.
        String[] f = send(new IdRecord(30, 77L)); // DeleteSellerHandler
        assertEquals(Arrays.asList("0030", "0000", USER, "77"), Arrays.asList(f[0], f[2], f[3], f[6]));
        // Field 4 is the CRC32 of the SHA-256 user/PIN hash, masked with the CRC of fields 0 to 3.
        assertEquals(SecurityUtils.crc32Hex(SecurityUtils.sha256Hash(USER, PIN)), unmask(f, 4));
        assertEquals(tec(), unmask(f, 5));
    }

    @Test
    public void bootLayoutMasksOnlyTerminal() {
        // This layout has six fields, and only field 3, the terminal hash, is masked. No user is
        // set for this request.
        String[] f = send(new NamedCount(1, "0", 5L)); // BootHandler
        assertEquals(6, f.length);
        assertEquals(Arrays.asList("0001", "0000", "0", "5"), Arrays.asList(f[0], f[2], f[4], f[5]));
        assertEquals(tec(), unmask(f, 3));
        // A NamedAmount with code 64 gets the same zero-padded code in field 0.
        assertEquals("0064", send(new NamedAmount(64, "0", 5L))[0]); // FirstRunHandler
    }

    @Test
    public void loginLayoutMasksBothDigestsAndTerminal() {
        // The login layout carries two digests of the same user and PIN (salted MD5 in field 4,
        // SHA-256 in field 5), then the terminal hash in field 6. Each is masked with the CRC of
        // all the fields before it.
        String[] f = send(new LimitedBatch(2, USER, 3L, 4L, 0L, PIN)); // LoginHandler
        assertEquals(Arrays.asList("0002", USER, "3", "4", "0"), Arrays.asList(f[0], f[3], f[7], f[8], f[9]));
        assertEquals(SecurityUtils.crc32Hex(SecurityUtils.md5Salted(USER, PIN)), unmask(f, 4));
        assertEquals(SecurityUtils.crc32Hex(SecurityUtils.sha256Hash(USER, PIN)), unmask(f, 5));
        assertEquals(tec(), unmask(f, 6));
    }

    @Test
    public void registerImeiIsSentPlain() {
        // For code 63, the two null arguments are sent as empty fields, and the terminal hash in
        // field 5 is sent unmasked.
        String[] f = send(new VoucherRequest(63, "0000", null, null, "ABC", "imei1", "Generic", "Terminal", "6.0"));
        assertEquals(Arrays.asList("0063", "0000", "", "", tec(), "ABC", "imei1", "Generic", "Terminal", "6.0"),
                Arrays.asList(f[0], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10]));
    }

    @Test
    public void registerDeviceBeforeLoginMasksTerminal() {
        // For code 65, the null arguments appear as the text "null" in fields 3 and 4, and field 5
        // is masked.
        String[] f = send(new ActivationRequest(65, "0000", null, null, "ABC", "imei1", "imsi1", "iccid1"));
        assertEquals(Arrays.asList("0065", "null", "null", "imei1", "imsi1", "iccid1"),
                Arrays.asList(f[0], f[3], f[4], f[6], f[7], f[8]));
        assertEquals(tec(), unmask(f, 5));
    }

    @Test
    public void fragmentsJoinAndAmountsReadInAppLocale() {
        // Two lines whose headers read 2;1 and 2;2 are joined. The last field of the first line,
        // "Sal", and the first body field of the second, "do", form "Saldo". "1.234,5" reads as
        // 1234.5 because '.' groups thousands and ',' marks the decimal.
        ScopedValue<BaseResponse> r = reply("0002;6;0;0;2;1;1;1.234,5;Sal\r\n0002;6;0;0;2;2;do;-;0;1" + DATE);
        PaymentResponse p = (PaymentResponse) r.getValue();
        assertEquals(1234.5, p.getAmount(), 0.001);
        assertEquals("Saldo", p.getLabel());
        assertTrue(p.getActive());
        // The same 2;1 header with no second line gives null, not a partial value.
        assertEquals(null, reply("0002;6;0;0;2;1;1;1;Saldo;-;0;0" + DATE)); // a fragment missing
    }

    @Test
    public void replyCodesKeepServerOrder() {
        // Codes separated by an apostrophe in the fourth field ("0'50") become the ids [0, 50], in
        // the order the server sent them.
        ScopedValue<BaseResponse> r = reply("0001;5;0;0'50;1;1;4;100;Loja;Rua 1;123" + DATE);
        assertEquals(Arrays.asList(0, 50), Arrays.asList(r.getIds().toArray()));
        assertTrue(r.getValue() instanceof SessionResponse);
    }

    @Test
    public void errorReplyCarriesServerText() {
        // A non-zero code (77) becomes the only id, and the text field after the header becomes
        // the label.
        ScopedValue<BaseResponse> r = reply("0002;6;0;77;1;1;PIN errado" + DATE);
        assertEquals(Arrays.asList(77), Arrays.asList(r.getIds().toArray()));
        assertEquals("PIN errado", r.getLabel());
    }

    @Test
    public void resetPinReplyCarriesTemporaryPin() {
        // For operation 0010, the single body field is the temporary PIN, returned as the
        // MessageResponse message.
        assertEquals("4321", ((MessageResponse) reply("0010;7;0;0;1;1;4321" + DATE).getValue()).getMessage());
    }

    @Test
    public void requestOverWifiIsRefusedWithItsMessage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) GenericMSellerApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is marked connected, so MessageTask refuses to send the request.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // This one-slot array lets the anonymous callback store the response in a local variable
        // of the test.
        final ScopedValue[] got = new ScopedValue[1];
        GenericMSellerApp.getInstance().setCurrentUser(USER, PIN, null, null, "1", 0d);
        MessageTask task = new MessageTask(new ResultCallback() {
            public void onResponse(ScopedValue<BaseResponse> response) { got[0] = response; }
            public void showMessages(String... messages) { }
        });
        // get() waits for the background part of the task. The callback is then delivered on the
        // main looper, which the next line runs.
        task.execute(new IdRecord(30, 77L)).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal arrives as id 1015, with the matching string resource as its label.
        assertEquals(Arrays.asList(1015), Arrays.asList(got[0].getIds().toArray()));
        assertEquals(GenericMSellerApp.getInstance().getString(R.string.ERROR_CODE_1015_MSG), got[0].getLabel());
    }
}
