/*
 * Drives a client session through real MessageTask exchanges. The steps are registration, device
 * boot, two credential attempts, a reference-data download and a reply sent in several fragments.
 * A new StubServer is started before each test and stopped after it. exchange runs one task, waits
 * for its result, then idles the main looper so the callback runs before the captured response is
 * returned.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.operation.model.LimitedBatch;
import app.operation.model.NamedCount;
import app.operation.model.NullResult;
import app.operation.model.TimestampedItem;
import app.operation.model.VoucherRequest;
import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.CodeResponse;
import wit.sire.mSeller.common.protocol.response.MappedIdsResponse;
import wit.sire.mSeller.common.protocol.response.PaymentResponse;
import wit.sire.mSeller.common.protocol.response.SessionResponse;
import wit.sire.mSeller.common.protocol.response.TokenResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.TestApp;
import wit.sire.mSeller.core.operations.ResultCallback;
import wit.sire.mSeller.core.tasks.MessageTask;

/** The app's own exchange (MessageTask, composer, HttpTransport, parser) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppExchangeTest {
    private final StubServer server = new StubServer();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static ScopedValue<BaseResponse> exchange(ReportEntry record) throws Exception {
        // A one-element array because the anonymous callback can only write through an effectively
        // final local.
        final ScopedValue[] got = new ScopedValue[1];
        new MessageTask(new ResultCallback() {
            public void onResponse(ScopedValue<BaseResponse> response) { got[0] = response; }
            public void showMessages(String... messages) { }
        }).execute(record).get();
        // get() only waits for the background work. The callback is delivered through the main
        // looper, so without idling got[0] would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    @Test
    public void newDeviceRegistersBootsAndLogsIn() throws Exception {
        // The same NamedCount request first returns ids [50] and, after record 63, a
        // SessionResponse with slot 4. The server keeps state between exchanges, so the order of
        // these calls matters.
        assertEquals(Arrays.asList(50), Arrays.asList(exchange(new NamedCount(1, "0", 0L)).getIds().toArray()));
        // The arguments fill VoucherRequest's slots by position, so the tech hash goes in amount
        // and the device strings go in the later fields.
        assertEquals(4, ((CodeResponse) exchange(new VoucherRequest(63, "0000", null, null,
                GenericMSellerApp.getInstance().getTecHash(), "imei", "Generic", "Terminal", "6.0")).getValue()).getCode().intValue());
        assertEquals(4, ((SessionResponse) exchange(new NamedCount(1, "0", 0L)).getValue()).getSlot());

        // Record 2 with code 9999 yields only id 2, while the same request with 1234 yields ids 0,
        // 8, 11 and 28 and a payment amount of 100000.
        assertEquals(Arrays.asList(2), Arrays.asList(exchange(new LimitedBatch(2, "1001", 0L, 0L, 0L, "9999")).getIds().toArray()));
        ScopedValue<BaseResponse> login = exchange(new LimitedBatch(2, "1001", 0L, 0L, 0L, "1234"));
        assertEquals(Arrays.asList(0, 8, 11, 28), Arrays.asList(login.getIds().toArray()));
        assertEquals(100000, ((PaymentResponse) login.getValue()).getAmount(), 0);

        // Sets the app's current user before the reference-data request is made.
        GenericMSellerApp.getInstance().setCurrentUser("1001", "1234", null, null, "1", 0d);
        String refData = ((TokenResponse) exchange(new TimestampedItem(8, 0L, "data")).getValue()).getToken();
        assertEquals(StubServer.REF_VERSION + StubServer.REF_DATA, refData.substring(0, refData.indexOf("#webViewUrl=http://")));
        // a long reply comes in several fragments
        assertEquals(48, ((MappedIdsResponse) exchange(new NullResult(40, null, null, null, null, null, null, null)).getValue()).getIdsByKey().get("1").size());
    }
}
