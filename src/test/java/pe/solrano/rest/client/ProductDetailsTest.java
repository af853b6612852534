/*
 * Checks the product screen through the list that opens it. Opening a row shows that product, and
 * its button finishes with RESULT_OK. An edit or a new product reaches the database when the
 * screen is paused, with no save click. Rows are added through InvcrossDB before the list is
 * built, so the list shows them in the order they were stored.
 */
package pe.solrano.rest.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import pe.solrano.rest.client.database.InvcrossDB;
import pe.solrano.rest.client.database.Product.Products;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

	private final InvcrossDB db = InvcrossDB.getInstance();
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/** Lists the stored products, clicks the row at position and opens what the list started. */
	private ActivityController<ProductDetails> openRow(int position) {
		// Callers store products first, because the app then asks whether to delete them and
		// fetch. The negative button keeps the rows, and idling the main looper lets the list fill
		// before the click. The started intent is fed to ProductDetails, so it gets the same
		// Products._ID extra.
		RestClientApp app = Robolectric.buildActivity(RestClientApp.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app.getListView()).performItemClick(position);
		return Robolectric.buildActivity(ProductDetails.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void openShowsTheProductAndButtonReturnsOk() {
		db.createProduct(resolver, "A1", "Apple", "A1->Apple");
		long id = db.createProduct(resolver, "B2", "Banana", "B2->Banana");
		// Position 1 is the second row stored, so the screen must show Banana and carry its id.
		ProductDetails details = openRow(1).get();

		assertEquals(id, details.getIntent().getLongExtra(Products._ID, 0));
		assertEquals("B2", text(details, R.id.product_edit_natural_key));
		assertEquals("Banana", text(details, R.id.product_edit_name));
		assertEquals("B2->Banana", text(details, R.id.product_edit_description));
		details.findViewById(R.id.product_edit_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		assertTrue(details.isFinishing());
	}

	@Test
	public void editIsSavedWhenTheScreenIsLeft() {
		long id = db.createProduct(resolver, "A1", "Apple", "A1->Apple");
		ActivityController<ProductDetails> details = openRow(0);
		((TextView) details.get().findViewById(R.id.product_edit_name)).setText("Green apple");
		// Pausing alone must write the edited name back to the same row id.
		details.pause();

		Cursor row = db.fetchProduct(resolver, id);
		assertEquals("Green apple", row.getString(row.getColumnIndexOrThrow(Products.NAME)));
		row.close();
	}

	@Test
	public void insertOpensAnEmptyScreenAndSavesANewProduct() {
		RestClientApp app = Robolectric.buildActivity(RestClientApp.class).setup().get();
		shadowOf(app).clickMenuItem(R.id.insert);
		Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
		// Unlike a row click, the insert menu passes no extras, so no product id is sent.
		assertNull(intent.getExtras());

		ActivityController<ProductDetails> details = Robolectric.buildActivity(ProductDetails.class, intent).setup();
		((TextView) details.get().findViewById(R.id.product_edit_natural_key)).setText("C3");
		((TextView) details.get().findViewById(R.id.product_edit_name)).setText("Cherry");
		details.pause();

		Cursor row = db.fetchAllProducts(resolver);
		// Expecting exactly one row relies on the table starting empty in each test. The
		// description is left unset and is not checked.
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals("C3", row.getString(row.getColumnIndexOrThrow(Products.NATURAL_KEY)));
		assertEquals("Cherry", row.getString(row.getColumnIndexOrThrow(Products.NAME)));
		row.close();
	}
}
