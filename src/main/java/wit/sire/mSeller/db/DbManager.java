package wit.sire.mSeller.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

import wit.sire.mSeller.db.tables.TecDataTable;
import wit.sire.mSeller.db.tables.UserDataTable;

public final class DbManager {
	
	private static String TAG = "DbManager";
	
	private Context context;
	/**
	 * Shared by all instances and reopened only when missing or closed.
	 */
	private static SQLiteDatabase database;
	private TecDataTable tecData;
	private UserDataTable userData;
	
	public DbManager(Context context){
		this.context = 	context;
		if(database == null || !database.isOpen()){
			DbHelper dbHelper = new DbHelper(context, null);
			database = dbHelper.getWritableDatabase();
			// SQLiteOpenHelper runs onCreate only for a new file. Calling it here also creates
			// missing tables in an existing database.
			dbHelper.onCreate(database);			
		}
		tecData = new TecDataTable(context, database);
		userData = new UserDataTable(context, database);
	}
	
	private class DbHelper extends SQLiteOpenHelper {		

		private Map<String, String> schemas = new HashMap<String, String>();
		
		DbHelper(Context context, DbPlaceholder dbPlaceholder) {			
			super(context, "MSeller.db", null, 2);			
			// Filled here because getWritableDatabase runs onUpgrade, which reads it, before onCreate.
			schemas.put("TEC_DATA", "CREATE TABLE TEC_DATA (_ID INTEGER PRIMARY KEY,prodCatalog TEXT,refData BLOB,profiles TEXT,seqNum INTEGER, timeLag INTEGER,printers TEXT)");
			schemas.put("USER_DATA", "CREATE TABLE USER_DATA (userId INTEGER PRIMARY KEY,favorites BLOB,preferences TEXT)");
		}
				
		@Override
		public void onCreate(SQLiteDatabase db) {
			
			// A table is created only if absent, so repeated runs are harmless. Only the fixed
			// keys above reach the formatted query.
			for(String table: schemas.keySet() ) {
								
				// Check if is needed create table or can use existing one
				Cursor cursor = db.rawQuery(String.format("SELECT name FROM sqlite_master WHERE type='table' AND name='%s'", table), null);
				
				try {				
					if(cursor.getCount() == 0) { // Table does not exist
						db.execSQL(schemas.get(table));
					}
					
				} finally {
					cursor.close();
				}						
			}
			
		}

		/** Called when Android detects the database is not up to date in regards to the code */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

					
			// Drops every table in schemas, then recreates them empty; all stored data is lost.
			for(String tableSchema : schemas.keySet()) {
				
				db.execSQL("DROP TABLE IF EXISTS " + tableSchema);
			}
			
			onCreate(db);
		}
	}
	
	public TecDataTable getTecData(){
		return this.tecData;
	}
	
	public UserDataTable getUserData(){
		return this.userData;
	}
}
