/*
 * Deletes downloaded APK files from the app's internal files directory. It also hands out new APK
 * file names built from the current time and keeps the last one issued in a static field.
 */
package wit.sire.mSeller.utils;

import java.io.File;

import wit.sire.mSeller.utils.CalendarFactory;

import wit.sire.mSeller.core.GenericMSellerApp;

/**
 * Manages previously downloaded APK's.
 */
public final class ApkFileManager {

    private static String lastApkName = "";

    public static void deleteApkFiles() {
        File appFiles = GenericMSellerApp.getInstance().getFilesDir();
        File[] apkFiles = appFiles.listFiles(new ApkFileFilter());
        for (File apkFile : apkFiles) {
            new StringBuilder().append("Found file named: ").append(apkFile.getName()).toString();
            // Directories whose names end in .apk are left in place.
            if (apkFile.isFile()) {
                new StringBuilder().append("Going to delete ").append(apkFile.getAbsolutePath()).append(" from internal storage...").toString();
                apkFile.delete();
            }
        }
    }

    public static String generateApkName() {
        // A clock reading of 1234 ms gives "application1234.apk".
        lastApkName = String.format("application%s.apk", CalendarFactory.getInstance().getTimeInMillis());

        return lastApkName;
    }
}
