/*
 * Hosts OtaUpdateFragment in a bare FragmentActivity, gives it a download URL on the StubServer's
 * update path, and checks the result on disk. The loop polls for up to 200 rounds of 25 ms, idling
 * the main looper each round. It stops once an .apk in the app's files directory is as long as the
 * served file. A final idle lets the last progress update land before the bar is compared with its
 * maximum and the file's bytes with StubServer.UPDATE_FILE.
 */
package wit.sire.mSeller.ui.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import wit.sire.mSeller.R;

/** The update download writes the served file and reports its progress. */
@RunWith(RobolectricTestRunner.class)
public class OtaUpdateFragmentTest {
    private final StubServer server = new StubServer();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void downloadsTheServedFileWithProgress() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OtaUpdateFragment fragment = new OtaUpdateFragment();
        Bundle args = new Bundle();
        // The fragment reads the URL from its arguments under downloadUrl, so they are set before
        // it is added; the port must be where the StubServer listens.
        args.putString("downloadUrl", "http://localhost:18080" + StubServer.UPDATE_PATH);
        fragment.setArguments(args);
        // commitNow adds the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ProgressBar bar = (ProgressBar) fragment.getView().findViewById(R.id.dlProgressBar);
        File[] files = null;
        for (int i = 0; i < 200 && (files == null || files.length == 0 || files[0].length() < StubServer.UPDATE_FILE.length); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            files = host.getFilesDir().listFiles((dir, name) -> name.endsWith(".apk"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bar.getMax(), bar.getProgress());
        // Exactly one .apk must have been written, holding the served bytes unchanged.
        assertEquals(1, files.length);
        assertArrayEquals(StubServer.UPDATE_FILE, Files.readAllBytes(files[0].toPath()));
    }
}
