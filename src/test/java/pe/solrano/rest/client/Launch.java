/*
 * Runs the app's start-up against the server named in products.url and reports where it ends, with
 * no assertions. The wait stops at whichever comes first: listed rows, an error text, or a dialog,
 * which the other tests see when products are already stored. Then it prints each row, the error
 * text and any dialog message.
 */
package pe.solrano.rest.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app on Robolectric as its launcher would and prints what the screen shows:
 * mvn -q test -Dtest=Launch -Dproducts.url=http://127.0.0.1:8000/downloads/products.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		final RestClientApp app = Robolectric.buildActivity(RestClientApp.class).setup().get();
		final TextView error = (TextView) app.findViewById(R.id.emptyTextView);
		Host.runServices(() -> !Host.rows(app.getListView()).isEmpty() || error.length() > 0
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
		for (String row : Host.rows(app.getListView())) {
			System.out.println("row: " + row);
		}
		System.out.println("emptyTextView: " + error.getText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("dialog: " + shadowOf(dialog).getMessage());
		}
	}
}
