/*
 * Shows one product's natural key, name and description from the products content provider, and
 * writes the natural key and name back whenever the screen pauses. The row id comes from the
 * launching intent or from saved state. onResume fills the views from the database. onPause
 * inserts a new row when no id is known yet and updates the existing row otherwise. The button
 * only closes the screen with RESULT_OK, so saving happens through onPause.
 */
package pe.solrano.rest.client;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pe.solrano.rest.client.database.InvcrossDB;
import pe.solrano.rest.client.database.Product.Products;

public class ProductDetails extends Activity {
	final String tag = "ProductDetails: ";
	
	private TextView mNameText;
	private TextView mNaturalKeyText;
	private TextView mDescriptionText;
	/**
	 * Null means no row exists yet; saveState sets it after the first successful insert, so later
	 * pauses update that row instead of inserting again.
	 */
	private Long mRowId;
	private InvcrossDB invcrossDB = InvcrossDB.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_edit);
		mNaturalKeyText = (TextView) findViewById(R.id.product_edit_natural_key);
		mNameText = (TextView) findViewById(R.id.product_edit_name);
		mDescriptionText = (TextView) findViewById(R.id.product_edit_description);
		
		Button confirmButton = (Button) findViewById(R.id.product_edit_button);
		
		mRowId = null;
		Bundle extras = getIntent().getExtras();
		// Saved state is read first, but an id in the intent extras replaces it, so a launch that
		// carries an id shows that row.
		mRowId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable(Products._ID);
		if (extras != null) {
			mRowId = extras.getLong(Products._ID);			
		}
		populateFields();
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
	private void populateFields() {
		if (mRowId != null) {
			Cursor product = invcrossDB.fetchProduct(getContentResolver(), mRowId);
			// Handing the cursor to the activity lets the activity lifecycle deactivate and close
			// it, so it is not closed here.
			startManagingCursor(product);
			mNaturalKeyText.setText(product.getString(product.getColumnIndexOrThrow(Products.NATURAL_KEY)));
			Log.i(tag, String.format(" natural_key %s", product.getString(product.getColumnIndexOrThrow(Products.NATURAL_KEY))));
			mNameText.setText(product.getString(product.getColumnIndexOrThrow(Products.NAME)));
			mDescriptionText.setText(product.getString(product.getColumnIndexOrThrow(Products.DESCRIPTION)));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		    outState.putSerializable(Products._ID, mRowId);
	}
	
	@Override
	protected void onPause() {
			super.onPause();
			saveState();
	}
	
	@Override
	protected void onResume() {
			super.onResume();
			populateFields();
	}
	
	private void saveState() {
		String natural_key = mNaturalKeyText.getText().toString();
		String name = mNameText.getText().toString();
		if (mRowId == null) {
			// The description is passed as an empty string, so the stored description is replaced
			// with it on every save.
			long id = invcrossDB.createProduct(getContentResolver(), natural_key, name, "" );
			// Only a positive id is kept; otherwise mRowId stays null and the next pause tries
			// another insert.
			if (id > 0) {
				mRowId = id;
			}
		} else {
			invcrossDB.updateProduct(getContentResolver(), mRowId, natural_key, name, "");
		}
	}
}
