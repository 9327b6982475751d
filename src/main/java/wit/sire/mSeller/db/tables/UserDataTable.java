/*
 * Keeps favorites per user in USER_DATA, one row per userId, with the Long[] array stored as a
 * Java-serialized BLOB. saveFavorites updates or inserts, and getFavorites reads the array back
 * and casts it.
 */
package wit.sire.mSeller.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserDataTable extends TableHandler {

	public UserDataTable(Context context, SQLiteDatabase database) {
		super(context, database);
	}
		
	public void saveFavorites(String userId, Long[] favorites){
		
		try{
			ContentValues args = new ContentValues();
			args.put("favorites", serialize(favorites));

			String[] whereArgs = {userId};
			
			// Update comes first. For example, a first save for user "7" updates 0 rows and takes
			// the insert branch, with preferences left NULL.
			Boolean updated = database.update("USER_DATA", args, "userId=?", whereArgs) > 0;
			
			if (!updated){
				args = new ContentValues();
				args.put("userId", userId);
				args.put("favorites", serialize(favorites));
				args.putNull("preferences");
				database.insert("USER_DATA", null, args); // Insert row
			}
			
		}catch(Exception ex){
			
		}
	}
	
	public Long[] getFavorites(String userId){
		// Stays null when the user has no row, the column is NULL, or reading or casting fails.
		Long[] favorites = null;
		Cursor cursor = null;
		
		try {
			
			cursor = database.query(
					"USER_DATA", 
					new String[]{ "favorites" }, 
					"userId=?",
					new String[]{ userId }, 
					null, 
					null, 
					null);
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToPosition(0)) {
				byte[] serializedProdFav = cursor.getBlob(0);
				if(serializedProdFav != null){ 
					favorites = (Long[]) this.deserialize(serializedProdFav);
				}
			}
			
			cursor.close();
		} catch (Exception e) {
			
			if(cursor != null){
				cursor.close();				
			}
		}
		return favorites;
	}
}
