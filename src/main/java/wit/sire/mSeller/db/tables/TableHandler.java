/*
 * Base for the table classes. It holds an open, writable SQLiteDatabase and converts objects to
 * and from Java-serialized byte arrays for BLOB columns.
 */
package wit.sire.mSeller.db.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public abstract class TableHandler {
	
	private static String TAG = "TableHandler";
	
	protected SQLiteDatabase database;
	
	public TableHandler(Context context, SQLiteDatabase database){	
		// A closed or read-only database is rejected here, so subclasses can write without
		// checking.
		if(!database.isOpen() || database.isReadOnly()){
			throw new IllegalArgumentException("Database is closed or is read-only.");
		}
		this.database = database;
	}
	
	/**
	 * Parse to Object, null on failure
	 */
	protected Object deserialize(byte[] serialized){
		
		Object deserialized = null;
		
		ObjectInputStream objectInputStream;
		try {
			objectInputStream = new ObjectInputStream(new ByteArrayInputStream(serialized));
			deserialized = objectInputStream.readObject();
			objectInputStream.close();
			
		} catch (ClassNotFoundException | IOException e) {
			// A missing class or corrupt bytes, including an empty array, give null rather than an
			// exception.
			return null;
		}
		
		return deserialized;
	}
	
	/**
	 * Parse to byte array, null on failure
	 */
	protected byte[] serialize(Object toSerialize){
		
		byte[] serialized = null;
		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutput objectOutput;
		
		try {
			objectOutput = new ObjectOutputStream(byteArrayOutputStream);
			objectOutput.writeObject(toSerialize);
			// Closing before toByteArray flushes the stream's internal buffer; otherwise the array
			// could lack trailing bytes.
			objectOutput.close();
			
			serialized = byteArrayOutputStream.toByteArray();
						
		} catch (IOException e) {
			// A non-serializable object raises an IOException here, so it also yields null.
			return null;
		}
		
		return serialized;
	}

}
