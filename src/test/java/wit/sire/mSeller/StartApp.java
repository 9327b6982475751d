package wit.sire.mSeller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StubServer;

/**
 * The host's part: starts the server stand-in, sets the device as a phone has it (SIM ready,
 * mobile data the only connection, phone-state permission granted, IMEI/IMSI/ICCID), then starts
 * the app as Android does (the manifest's Application, then the launcher activity) and lets it run,
 * printing each screen's texts and writing target/screens/NN-Screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** SIM, network, permissions and identifiers as the device reports them. */
    public static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setImei("356938035643809");
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSubscriberId("631020000000001");
        shadowOf(tm).setSimSerialNumber("8924402000000000001F");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(mobile);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the main looper until the next activity is started or the wait ends; null if none. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Application app = RuntimeEnvironment.getApplication();
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Runs the app until it starts the expected screen, and creates that screen. */
    public static <T extends Activity> T follow(Class<T> expected) throws Exception {
        Intent next = nextStarted(20000);
        org.junit.Assert.assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The app keeps one SQLite handle in a static field: closed, the next test's app opens its own file. */
    public static void closeDatabase() {
        android.database.sqlite.SQLiteDatabase db = org.robolectric.util.ReflectionHelpers.getStaticField(
                wit.sire.mSeller.db.DbManager.class, "database");
        if (db != null) db.close();
    }

    /** The texts a view shows, one per line. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence shown = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (shown != null && shown.length() > 0) b.append(shown).append('\n');
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name + "\n" + texts(root));
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.start();
        try {
            prepareDevice();
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (int n = 1; intent != null && n < 10; n++) {
                Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                intent = nextStarted(5000);
                String name = String.format("%02d-%s", n, a.getClass().getSimpleName());
                show(name, a.getWindow().getDecorView());
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) show(name + "-dialog", d.getWindow().getDecorView());
            }
        } finally {
            server.stop();
        }
    }
}
