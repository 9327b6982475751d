/*
 * Keeps a single debug log file in the app's data directory, with its state held in static fields
 * that both methods share. openLogFile finds the base directory, falling back to /data/local/tmp.
 * Only while enabled is set does it create the file and open a truncating stream, recording the
 * outcome in open. rotateLogFile, also gated by enabled, makes sure a file exists, deletes it and
 * opens it again, so each rotation starts empty.
 */
package wit.sire.mSeller.utils;

import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import wit.sire.mSeller.utils.CalendarFactory;

import wit.sire.mSeller.core.GenericMSellerApp;

/**
 * Debug log file helper. When rotateLogFile() is called, the current log file is deleted and a new one is created.
 *
 */
public class DebugLogger {
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private static boolean enabled;

    private static File logFile;
    private static FileOutputStream logStream;
    /**
     * Set to true once the stream opens, and to false after an IOException while opening.
     */
    private static boolean open;

    public static void rotateLogFile() {
        if (enabled) {
            // if file was not created, we have to create it for the first time
            if (logFile == null) {
                openLogFile();
            }

            // logFile is non-null here because openLogFile assigns it before any step that can
            // throw.
            logFile.delete();
            logFile = null;
            openLogFile();
        }
    }

    public static void openLogFile() {
        String versionName;
        try {
            versionName = GenericMSellerApp.getInstance().getPackageManager().getPackageInfo(
                    GenericMSellerApp.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "NAN";
        }
        String appNickname = "MSeller";
        String basePath;
        try {
            basePath = GenericMSellerApp.getInstance().getPackageManager().getPackageInfo(
                    GenericMSellerApp.getInstance().getPackageName(), 0).applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            basePath = "/data/local/tmp";
        }

        Calendar cal = CalendarFactory.getInstance(Locale.getDefault());

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy:HH:mm:ss", Locale.getDefault());
        String timestamp = sdf.format(cal.getTime());

        // reset log file
        if (enabled) {
            try {
                // The pattern holds no format specifiers, so the extra arguments are ignored and
                // the path is always basePath + "/Carrier_mSeller_Debug.log".
                String filepath = basePath + "/" + String.format("Carrier_mSeller_Debug.log", appNickname, versionName, timestamp);
                logFile = new File(filepath);
                if (!logFile.getParentFile().exists()) logFile.getParentFile().mkdirs();
                String createLog = "creating file=" + logFile.createNewFile();
                logStream = new FileOutputStream(logFile, false);
                open = true;

            } catch (IOException e) {
                open = false;
            }
        }
    }

}
