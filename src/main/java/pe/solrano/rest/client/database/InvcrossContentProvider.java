/*
 * Stores products in one SQLite table and serves them through the ContentProvider calls. Every
 * call ignores the URI it is given and works on that table, passing selection, arguments and sort
 * order straight to SQLiteDatabase, so a null selection in query, update or delete covers all
 * rows. The database file and table are made on the first read or write, not in onCreate.
 */
package pe.solrano.rest.client.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import pe.solrano.rest.client.database.Product.Products;

/**
 * Keeps the products table in SQLite behind Products.CONTENT_URI.
 */
public class InvcrossContentProvider extends ContentProvider {
	
	private static final String DATABASE_NAME = "invcross.db";
	private static final int DATABASE_VERSION = 1;
	private static final String PRODUCTS_TABLE = "products";
	
	private SQLiteOpenHelper dbHelper;
	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + PRODUCTS_TABLE + " (" 
					+ Products._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ Products.NATURAL_KEY + " TEXT, "
					+ Products.NAME + " TEXT, "
					+ Products.DESCRIPTION + " TEXT);");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
	
	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}
	
	@Override
	public String getType(Uri uri) {
		// The same type is given for every URI, whether it names one row or the whole table.
		return Products.CONTENT_TYPE;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return dbHelper.getReadableDatabase().query(PRODUCTS_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 if the row could not be added;
		// either number is appended to the content URI, so row 5 gives CONTENT_URI/5.
		long rowId = dbHelper.getWritableDatabase().insert(PRODUCTS_TABLE, null, values);
		return ContentUris.withAppendedId(Products.CONTENT_URI, rowId);
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().update(PRODUCTS_TABLE, values, selection, selectionArgs);
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().delete(PRODUCTS_TABLE, selection, selectionArgs);
	}
}
