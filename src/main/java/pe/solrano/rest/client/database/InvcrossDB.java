/*
 * Wraps ContentResolver calls on the products content URI to create, read, update, count and
 * delete product rows. One shared instance is used. Each method takes the caller's resolver.
 * Selections are built by appending the row id to "_id=".
 */
package pe.solrano.rest.client.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import pe.solrano.rest.client.database.Product.Products;

public class InvcrossDB {
	
	private static final String TAG = InvcrossDB.class.getName();
	private static final InvcrossDB instance = new InvcrossDB();

	public static InvcrossDB getInstance() {
		return instance;
	}
		
	public boolean isProductInDB(ContentResolver contentResolver, long rowId) {
		boolean ret = false;
		// A null projection returns all columns; a row being present is taken to mean the id
		// exists.
		Cursor cursor = contentResolver.query(Products.CONTENT_URI, null, Products._ID + "=" + rowId, null, null);
		if (cursor != null && cursor.moveToNext()) {
			ret = true;
		}
		cursor.close();
		return ret;
	}

	public Long createProduct(ContentResolver contentResolver, String natural_key, String name, String description) {
		ContentValues initialValues = createContentValues(natural_key, name, description);
		
		Uri uri = contentResolver.insert(Products.CONTENT_URI, initialValues);
		// The new row's id is the second path segment of the returned uri; for example,
		// .../products/42 gives the segments "products" and "42", so 42 is returned.
		String segment = uri.getPathSegments().get(1);

		Long rowId = Long.parseLong(segment);
		return rowId;
	}

	public int updateProduct(ContentResolver contentResolver, long rowId, String natural_key, String name, String description) {
		ContentValues updateValues = createContentValues(natural_key, name, description);
        // Returns the number of rows changed, which is zero when no row has that id.
        return contentResolver.update(Products.CONTENT_URI, updateValues, Products._ID + "=" + rowId, null);
	}
	
	public int deleteProduct(ContentResolver contentResolver, long rowId) {
		return contentResolver.delete(Products.CONTENT_URI, Products._ID + "=" + rowId, null);
	}

	public Cursor fetchAllProducts(ContentResolver contentResolver) {
		String[] projection = new String[] { Products._ID, Products.NATURAL_KEY, Products.NAME, Products.DESCRIPTION };

		return contentResolver.query(Products.CONTENT_URI, projection, null, null, null);
	}

	/**
	 * Returns -1, not 0, when the cursor is null or has no rows; otherwise it returns the number
	 * of rows.
	 */
	public int getProductsCount(ContentResolver contentResolver) {
		int ret = -1;
		String[] projection = new String[] { Products._ID };

		Cursor cursor = contentResolver.query(Products.CONTENT_URI, projection, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			ret = cursor.getCount();
		}
		cursor.close();
		return ret;
	}
	
	public Cursor fetchProduct(ContentResolver contentResolver, long rowId) throws SQLException {
		String[] projection = new String[] { Products._ID, Products.NATURAL_KEY, Products.NAME, Products.DESCRIPTION };

		Cursor mCursor = contentResolver.query(Products.CONTENT_URI, projection, Products._ID + "=" + rowId, null, null);

		if (mCursor != null) {
			// Moves to the first row so callers can read columns straight away; callers own the
			// cursor and its closing.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public void deleteAllProducts(ContentResolver contentResolver) {
		int doneDelete = 0;
		// A null selection deletes every row in the table; the count deleted is printed to
		// standard output.
		doneDelete = contentResolver.delete(Products.CONTENT_URI, null, null);
		System.out.println("DELETED " + doneDelete + " RECORDS FROM Products Table" );	
	}

	private ContentValues createContentValues(String natural_key, String name, String description) {
		ContentValues values = new ContentValues();
		values.put(Products.NATURAL_KEY, natural_key);
		values.put(Products.NAME, name);
		values.put(Products.DESCRIPTION, description);
		return values;
	}

}
