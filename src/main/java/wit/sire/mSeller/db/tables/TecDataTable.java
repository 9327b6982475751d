/*
 * Keeps app-wide technical data in a single TEC_DATA row keyed by ROW_ID. The constructor makes
 * sure that row exists. Each setter then updates one column, and each getter reads one column back
 * as a model object, string or number. Setters only update, so they depend on the row created
 * here. Getters fall back to a default or null when the column is NULL or the read fails.
 */
package wit.sire.mSeller.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import wit.sire.mSeller.common.model.ProductAvailability;
import wit.sire.mSeller.common.model.ProductCatalog;
import wit.sire.mSeller.common.model.RefDataConfig;

public class TecDataTable extends TableHandler {

	/**
	 * Every query and update matches _ID against this value in its string form, "1".
	 */
	private static Long ROW_ID = 1L; // Primary key for the only needed row
	
	/**
	 * Written into the initial row and returned by getPrinters whenever nothing usable is stored.
	 */
	private static String DEFAULT_PRINTERS = "{}";

	public TecDataTable(Context context, SQLiteDatabase database) {

		super(context, database);

		// Check if there is at least one row, if not, create it, otherwise do nothing.
		Cursor cursor = database.rawQuery("SELECT COUNT (*) FROM TEC_DATA", new String[] {});
        
        // Stays 0 if the cursor is null or empty, which also leads to inserting the default row.
        int count = 0;
        if (cursor != null) {
        	
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        
        // timeLag is not put, so the new row holds NULL there until setTimeLag runs.
        if(count == 0){
        	//insert the row with defaults
        	ContentValues values = new ContentValues();
			values.put("_ID", ROW_ID); // Row id
			values.putNull("prodCatalog"); // Product catalog
			values.putNull("refData"); // Reference data
			values.putNull("profiles"); // Product availability
			values.put("seqNum", 0); // Catalog sequence number
			values.put("printers",  DEFAULT_PRINTERS);
			
			database.insert("TEC_DATA", null, values); // Insert our single row
        }        
	}
	
	public String getPrinters(){
		String printers = DEFAULT_PRINTERS; /* Lets set the default anyway (expected empty structure) */
		Cursor cursor = null;
		try {
				        
			cursor = database.query(
					"TEC_DATA", 
					new String[]{ "printers" }, 
					"_ID LIKE ?", 
					new String[]{ ROW_ID.toString() }, 
					null, 
					null, 
					null);
			 
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToPosition(0)) {
				String printersString = cursor.getString(0);
				if(printersString != null){ 
					printers = printersString;
				}
			}
			
			cursor.close();
			
		} catch (Exception e) {
			if(cursor != null){
				cursor.close();				
			}
		}
		return printers;
	}
	
	public void setSeqNum(long seqNum){
		// Any exception is caught and dropped, so a failed update keeps the previous value and
		// gives the caller no sign. Every setter below behaves the same way.
		try{
			ContentValues args = new ContentValues();
			args.put("seqNum", seqNum);
			
			String[] whereArgs = {ROW_ID.toString()};
			database.update("TEC_DATA", args, "_ID like ?", whereArgs);
		}catch(Exception ex){
			
		}
	}
	
	public void setPrinters(String printers){
		try{
			ContentValues args = new ContentValues();
			args.put("printers", printers);
			
			String[] whereArgs = {ROW_ID.toString()};
			database.update("TEC_DATA", args, "_ID like ?", whereArgs);
		}catch(Exception ex){
			
		}
	}
	
	public void setProdCatalog(ProductCatalog prodCatalog){
		try{
			ContentValues args = new ContentValues();
			// A null catalog throws inside the try, so nothing is written.
			args.put("prodCatalog", prodCatalog.serialize());
			
			String[] whereArgs = {ROW_ID.toString()};
			database.update("TEC_DATA", args, "_ID like ?", whereArgs);
		}catch(Exception ex){
			
		}
	}
	
	public void setProfiles(ProductAvailability profiles){
		try{
			ContentValues args = new ContentValues();
			args.put("profiles", profiles.serialize());
			
			String[] whereArgs = {ROW_ID.toString()};
			database.update("TEC_DATA", args, "_ID like ?", whereArgs);
		}catch(Exception ex){
			
		}
	}
	
	public void setRefData(RefDataConfig refData){
		try{
			ContentValues args = new ContentValues();
			// RefDataConfig is stored as a Java-serialized BLOB. If serialize returns null, the
			// column becomes NULL.
			args.put("refData", this.serialize(refData));
			
			String[] whereArgs = {ROW_ID.toString()};
			database.update("TEC_DATA", args, "_ID like ?", whereArgs);
		}catch(Exception ex){
			
		}
	}
	
	public ProductCatalog getProdCatalog(){
		ProductCatalog prodCatalog = null;
		Cursor cursor = null;
		try {
			cursor = database.query(
					
					"TEC_DATA", 
					new String[]{ "prodCatalog" }, 
					"_ID LIKE ?", 
					new String[]{ ROW_ID.toString() }, 
					null, 
					null, 
					null);
			
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToPosition(0)) {
				// The column is read as text and rebuilt through loadProducts. NULL text leaves
				// the result null.
				String prodCatalogString = cursor.getString(0);
				if(prodCatalogString != null){ 
					prodCatalog = new ProductCatalog();
					prodCatalog.loadProducts(prodCatalogString);
				}
			}
			cursor.close();
			
		} catch (Exception e) {
			if(cursor != null){
				cursor.close();				
			}
		}
		return prodCatalog;
	}
	
	public void setTimeLag(long timeLag){
		try{
			ContentValues args = new ContentValues();
			args.put("timeLag", timeLag);
			
			String[] whereArgs = {ROW_ID.toString()};
			database.update("TEC_DATA", args, "_ID like ?", whereArgs);
		}catch(Exception ex){
			
		}
	}
	
	public ProductAvailability getProfiles(){
		ProductAvailability profiles = null;
		Cursor cursor = null;
		try {
			
			
			cursor = database.query(
					"TEC_DATA", 
					new String[]{ "profiles" }, 
					"_ID LIKE ?", 
					new String[]{ ROW_ID.toString() }, 
					null, 
					null, 
					null);
			
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToPosition(0)) {
				String profilesString = cursor.getString(0);
				if(profilesString != null){ 
					profiles = new ProductAvailability();
					// Profiles are rebuilt from the stored text by parse. A NULL column leaves the
					// result null.
					profiles.parse(profilesString);
				}
			}
			cursor.close();
			
		} catch (Exception e) {
			if(cursor != null){
				cursor.close();				
			}
		}
		
		return profiles;
	}
	
	public RefDataConfig getRefData(){
		RefDataConfig refData = null;
		
		Cursor cursor = null;
		try {
			
			cursor = database.query(

					"TEC_DATA", 
					new String[]{ "refData" }, 
					"_ID LIKE ?", 
					new String[]{ ROW_ID.toString() },
					null, 
					null, 
					null);
			
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToPosition(0)) {
				byte[] serializedRefData = cursor.getBlob(0);
				if(serializedRefData != null){ 
					// A failed deserialization gives null. A stored object of another type throws
					// ClassCastException, which the catch also turns into a null result.
					refData = (RefDataConfig) this.deserialize(serializedRefData);
				}
			}
			
			cursor.close();
		} catch (Exception e) {
			
			if(cursor != null){
				cursor.close();				
			}
		}

		return refData;
	}
	
	public long getSeqNum(){
		long seqNum = 0;
		
		Cursor cursor = null;
		try {
			
			// Uses the query overload that takes an extra limit argument, passed as null.
			cursor = database.query(

					"TEC_DATA", 
					new String[]{ "seqNum" }, 
					"_ID LIKE ? ", 
					new String[]{ ROW_ID.toString() },
					null, 
					null,
					null, 
					null);
			
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToPosition(0)) {
				seqNum = cursor.getLong(0);
			}
			
			cursor.close();
		} catch (Exception e) {
			
			if(cursor != null){
				cursor.close();				
			}
		}

		// 0 when no row matches or the query fails.
		return seqNum;
	}
	
}
