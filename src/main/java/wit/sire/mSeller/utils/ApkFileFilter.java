/*
 * Accepts names ending in ".apk" in any letter case, such as "Update.APK", after lowercasing with
 * the default locale; the directory argument is not consulted.
 */
package wit.sire.mSeller.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Filename filter accepting APK files.
 *
 */
final class ApkFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        if (name.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
            return true;
        } else {
            return false;
        }
    }
}
