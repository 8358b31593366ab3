/*
 * Stores locally saved videos and pictures in one SQLite table, one row per file, matched by its
 * location string and optionally holding a JPEG thumbnail. A lazily created singleton opens the
 * writable database once through the inner helper, and all callers share that one connection. Rows
 * are added with addMedia and later get a thumbnail through setMediaBitmap or a flag through
 * setMediaBitmapUpdate. Readers look rows up by location or list all picture rows. Every method
 * except the picture listing is synchronized on the singleton.
 */
package com.renvevel.aiproforremote.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.media.LocalMedia;
import com.renvevel.aiproforremote.media.LocalPicture;
import com.renvevel.aiproforremote.media.NormalMedia;
import com.renvevel.aiproforremote.media.UrgencyMedia;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class LocalMediaDatabaseControl {
	public final static String TAG="Aipro-LocalMediaDatabaseControl";
	/**
	 * Forwards to the application logger under this class's tag.
	 */
	void Logd(String msg){
		Application.Logd(TAG, msg);
	}
	public final static String LOCALMEDIA_TABLE_NAME="localmedia";
	public final static String LOCALMEDIA_DATABASE_NAME = "LocalMediaDatabase";
	public final static int VERSION=1;
	/**
	 * The type column takes these values: 0 and 1 are videos, 2 and 3 are pictures. The picture
	 * listing relies on every picture type being greater than 1.
	 */
	public static final int MEDIA_TYPE_VIDEO_NORMAL = 0;
	public static final int MEDIA_TYPE_VIDEO_URGENCY = 1;
	public static final int MEDIA_TYPE_PICTURE_NORMAL = 2;
	public static final int MEDIA_TYPE_PICTURE_URGENCY = 3;
	
	public final static String TITLE = "title";
	public final static String SIZE = "size";
	public final static String PICTURE = "picture";
	public final static String TYPE = "type";
	public final static String LOCATION = "location";
	/**
	 * Holds 1 once a thumbnail has been stored or flagged for a row. Rows inserted by addMedia
	 * leave it unset.
	 */
	public final static String ISUPDATAPIC = "isupdatepic";
	
	/**
	 * The single connection opened in the constructor and used by every query below.
	 */
	SQLiteDatabase mDb;
	
	/**
	 * Creates the table on first open. With the shortest constructor it opens the named database
	 * at VERSION with no cursor factory.
	 */
	public class LocalMediabaseHelper extends SQLiteOpenHelper{

		public LocalMediabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version,
				DatabaseErrorHandler errorHandler) {
			super(context, name, factory, version, errorHandler);
		}

		public LocalMediabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public LocalMediabaseHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}
		
		public LocalMediabaseHelper(Context context, String name) {
			this(context, name, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
	        //创建表
			db.execSQL("create table " + LOCALMEDIA_TABLE_NAME + "("
					+TITLE + " VARCHAR(200), "
					+SIZE + " VARCHAR(200), "
					+PICTURE + " BLOB, "
					+TYPE + " INT, "
					+LOCATION + " VARCHAR(200), "
					+ISUPDATAPIC + " INT"
					+")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}

		@Override
		public synchronized void close() {
			// Closes the outer shared connection before the helper's own close.
			mDb.close();
			super.close();
		}	
	}
	
	/**
	 * Opening the writable database here runs onCreate when the database file is first created, so
	 * the table exists before any method is called. Needs the application instance to exist
	 * already.
	 */
	private LocalMediaDatabaseControl(){
		LocalMediabaseHelper productDatabaseHelper = new LocalMediabaseHelper(Application.getInstance(), LOCALMEDIA_DATABASE_NAME);
		mDb = productDatabaseHelper.getWritableDatabase();
	}
	
	/**
	 * Holder class, so the instance and its database are created on the first getInstance call,
	 * not when the outer class loads.
	 */
	static class LocalMediaDatabaseControlProduce{
		static LocalMediaDatabaseControl instance = new LocalMediaDatabaseControl();
	}
	public static LocalMediaDatabaseControl getInstance(){
		return LocalMediaDatabaseControlProduce.instance;
	}
	
	/**
	 * Inserts title, location, size and type only, so the picture and update flag stay null until
	 * set later. Calling it twice with the same location gives two rows.
	 */
	public synchronized void addMedia(LocalMedia localMedia, int Type){
		ContentValues contentValues = new ContentValues();
		contentValues.put(TITLE, localMedia.getTitle());
		contentValues.put(LOCATION, localMedia.getLocation());
		contentValues.put(SIZE, localMedia.getSize());
    	contentValues.put(TYPE, Type);

		mDb.insert(LOCALMEDIA_TABLE_NAME, null, contentValues);
	}
	
	/**
	 * Compresses to JPEG at quality 90 and writes the bytes to every row with this location, also
	 * setting the update flag to 1. A null bitmap changes nothing.
	 */
	public synchronized void setMediaBitmap(Bitmap bmp, String location){
		if(bmp != null){
			ContentValues values = new ContentValues();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			byte[] Picture = baos.toByteArray();
			values.put(PICTURE, Picture);
			values.put(ISUPDATAPIC, 1);
			mDb.update(LOCALMEDIA_TABLE_NAME, values, LOCATION + " =? ", new String[]{location});
		}
	}
	
	/**
	 * Sets the update flag to 1 for every row with this location without storing a picture.
	 */
	public synchronized void setMediaBitmapUpdate(String location){
		ContentValues values = new ContentValues();
		values.put(ISUPDATAPIC, 1);
		mDb.update(LOCALMEDIA_TABLE_NAME, values, LOCATION + " =? ", new String[]{location});
	}
	
	/**
	 * Reads the flag from the first matching row. The result is true only when that value is 1,
	 * and false when no row has this location.
	 */
	public synchronized boolean getMediaBitmapUpdate(String location){
		boolean bIsUpdate = false;
		String[] columns = new String[]{ISUPDATAPIC};
		Cursor cursor = mDb.query(LOCALMEDIA_TABLE_NAME, columns, LOCATION + "=?", new String[]{location}, null, null, null);
		if(cursor.moveToFirst()){
			int isUpdate = cursor.getInt(0);
			if(isUpdate == 1){
				bIsUpdate = true;
			}
		}
		cursor.close();
		return bIsUpdate;
	}
	
	/**
	 * Decodes the picture of the first matching row. It returns null when there is no row, no
	 * blob, or a blob outside 2 to 499999 bytes.
	 */
	public synchronized Bitmap getPicture(String location) {
		Bitmap bitmap = null;
		String[] columns = new String[] {PICTURE};
		Cursor cursor= mDb.query(LOCALMEDIA_TABLE_NAME, columns, LOCATION + "=?",
				new String[] {location}, null, null, null);
		if (cursor.moveToFirst()) {
			byte[] blob =cursor.getBlob(0);		
			if (blob != null){
				if(blob.length > 1  && blob.length < 500000)
				{
					bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length); 
				}
			}
		}
		cursor.close();
		return bitmap;
	}
	
	public synchronized void removeMedia(String location){
		String[] whereArgs = new String[]{location};
		mDb.delete(LOCALMEDIA_TABLE_NAME, LOCATION + "=?", whereArgs);
	}
	
	/**
	 * All deletes run in one transaction, so they are committed together. If a delete throws, the
	 * transaction ends without being marked successful and none of them are kept. An empty set
	 * commits nothing.
	 */
	public synchronized void removeMedia(Set<String> location){
		mDb.beginTransaction();
		try{
			Iterator<String> it=location.iterator();
			String temp;
			while (it.hasNext()) {
				temp=it.next();
				String[] whereArgs = new String[]{temp};
				mDb.delete(LOCALMEDIA_TABLE_NAME, LOCATION + "=?", whereArgs);
			}
			mDb.setTransactionSuccessful();
		}
		finally{
			mDb.endTransaction();
		}
	}
	
	public synchronized void clearMedia(){
		mDb.delete(LOCALMEDIA_TABLE_NAME, null, null);
	}
	
	/**
	 * Builds a map of all picture rows keyed by location. The type > '1' filter keeps types 2 and
	 * 3, so a row of type 2 becomes a NormalMedia and a row of type 3 an UrgencyMedia. If two rows
	 * share a location, the later one read replaces the earlier.
	 */
	public HashMap<String, AiproMedia> getPicture(){
		// A null column list selects every column in table order, which is what the fixed indexes
		// below depend on.
		String[] columns = null;
		Cursor cursor = mDb.query(LOCALMEDIA_TABLE_NAME,columns , TYPE + ">?", new String[]{"1"}, null, null, null, null);
		HashMap<String, AiproMedia> PictureMedia = new HashMap<String, AiproMedia>();
		while(cursor.moveToNext()){
			String title = cursor.getString(0);
			String size = cursor.getString(1);
			String Location = cursor.getString(4);
			LocalPicture localPicture = new LocalPicture(title, size, Location);
			int type = cursor.getInt(3);
			switch (type) {
			case MEDIA_TYPE_PICTURE_NORMAL:
				PictureMedia.put(localPicture.getLocation(), new NormalMedia(localPicture));
				break;
			case MEDIA_TYPE_PICTURE_URGENCY:
				PictureMedia.put(localPicture.getLocation(), new UrgencyMedia(localPicture));
				break;
			}
		}
		cursor.close();
		return PictureMedia;
	}
}
