/*
 * Uses a plain Application, so DbManager runs on its own file with no app start-up. The tests
 * check that values survive a reopening and that an old version-1 database is upgraded. The SQLite
 * handle that DbManager keeps is closed after each test, so the next test opens its own.
 */
package wit.sire.mSeller.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import wit.sire.mSeller.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbManagerTest {

    @After
    public void closeDatabase() {
        StartApp.closeDatabase();
    }

    @Test
    public void favouritesAndPrintersAreStoredInSqlite() {
        // The first read for a number with no saved favorites returns null.
        DbManager db = new DbManager(RuntimeEnvironment.getApplication());
        assertNull(db.getUserData().getFavorites("923000001"));
        db.getUserData().saveFavorites("923000001", new Long[]{7L, 3L});
        // Saving again for the same number replaces the first list: after reopening, only {5}
        // remains.
        db.getUserData().saveFavorites("923000001", new Long[]{5L});
        // With nothing stored, the printers value is "{}".
        assertEquals("{}", db.getTecData().getPrinters());
        db.getTecData().setPrinters("{\"00:11\":{}}");

        // A new DbManager reads the same database file, so the values shown below come from
        // storage.
        DbManager reopened = new DbManager(RuntimeEnvironment.getApplication());
        assertArrayEquals(new Long[]{5L}, reopened.getUserData().getFavorites("923000001"));
        assertEquals("{\"00:11\":{}}", reopened.getTecData().getPrinters());
    }

    @Test
    public void anUpgradeFromTheFirstVersionRecreatesTheTables() {
        // This creates the database file at version 1, with a TEC_DATA table that has no printers
        // column. DbManager then has to upgrade that file when it opens it.
        new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "MSeller.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE TEC_DATA (_ID INTEGER PRIMARY KEY,prodCatalog TEXT,refData BLOB,profiles TEXT,seqNum INTEGER, timeLag INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase().close();

        DbManager db = new DbManager(RuntimeEnvironment.getApplication());
        db.getTecData().setPrinters("{\"00:11\":{}}");
        // Storing and reading printers works after the upgrade.
        assertEquals("{\"00:11\":{}}", db.getTecData().getPrinters());
    }
}
