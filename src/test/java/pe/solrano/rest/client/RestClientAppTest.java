/*
 * Drives the product list end to end against a local HTTP server. serve points products.url at a
 * server that answers with a chosen status and body. Host.runServices runs the fetch service until
 * the screen reaches the state a test waits for, and the database is then read back through
 * InvcrossDB. The tests cover a first fetch into an empty table, failed fetches, a result that
 * lands while the screen is paused, two requests to one service, both answers to the
 * delete-and-fetch dialog, and the context-menu delete.
 */
package pe.solrano.rest.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import pe.solrano.rest.client.database.InvcrossDB;
import pe.solrano.rest.client.database.Product.Products;
import pe.solrano.rest.client.service.RestService;
import pe.solrano.rest.client.service.ServiceHelper;

@RunWith(RobolectricTestRunner.class)
public class RestClientAppTest {

	private final InvcrossDB db = InvcrossDB.getInstance();
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private HttpServer server;

	@After
	public void tearDown() {
		// Only tests that called serve have a server. stop(0) closes it without waiting, and the
		// property is cleared so that a later test which sets no URL does not inherit this one.
		if (server != null) {
			server.stop(0);
		}
		System.clearProperty("products.url");
	}

	private RestClientApp start() {
		return Robolectric.buildActivity(RestClientApp.class).setup().get();
	}

	/** Serves the products file with the given status and points the app at it. */
	private void serve(final int status, final String products) throws Exception {
		// Port 0 lets the system pick a free port, which is read back below, and a backlog of 0
		// takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/products.txt", exchange -> {
			byte[] body = products.getBytes("UTF-8");
			// The length is counted in UTF-8 bytes, not characters, and the same body goes out
			// even with a 404.
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("products.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/products.txt");
	}

	private void storeTwo() {
		db.createProduct(resolver, "A1", "Apple", "A1->Apple");
		db.createProduct(resolver, "B2", "Banana", "B2->Banana");
	}

	private void answerDialog(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the message first makes a test fail plainly if some other dialog is showing.
		assertEquals("Delete and bring from Server?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void emptyDatabaseFetchesAndListsGoodLines() throws Exception {
		// Only the key|name lines are expected to be listed, and the middle one is dropped. Each
		// stored description joins key and name, as in A1->Apple.
		serve(200, "A1|Apple\nnot a product\nB2|Banana\n");
		final ListView list = start().getListView();
		Host.runServices(() -> !Host.rows(list).isEmpty());

		assertEquals(Arrays.asList("Apple", "Banana"), Host.rows(list));
		Cursor cursor = db.fetchAllProducts(resolver);
		cursor.moveToFirst();
		assertEquals("A1->Apple", cursor.getString(cursor.getColumnIndexOrThrow(Products.DESCRIPTION)));
		cursor.close();
	}

	@Test
	public void failedFetchShowsTheError() throws Exception {
		int port;
		// Binding to port 0 and closing at once leaves a port with nothing listening, so the fetch
		// is expected to be refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		System.setProperty("products.url", "http://127.0.0.1:" + port + "/products.txt");

		final TextView error = (TextView) start().findViewById(R.id.emptyTextView);
		Host.runServices(() -> error.length() > 0);

		// The text itself is the assertion message, so a failure shows what the screen said.
		assertTrue(error.getText().toString(), error.getText().toString().contains("Connection refused"));

		serve(404, "A1|Apple\n");
		final TextView notFound = (TextView) start().findViewById(R.id.emptyTextView);
		Host.runServices(() -> notFound.length() > 0);
		assertTrue(notFound.getText().toString(), notFound.getText().toString().contains("404"));
		// Neither failure stored anything, and the tests expect -1 from getProductsCount when no
		// row is stored.
		assertEquals(-1, db.getProductsCount(resolver));
	}

	@Test
	public void resultThatComesWhilePausedIsListedOnResume() throws Exception {
		serve(200, "A1|Apple\n");
		ActivityController<RestClientApp> app = Robolectric.buildActivity(RestClientApp.class).setup();
		// The screen is paused before any service runs, so the result arrives while it is not
		// resumed. Idling the looper then delivers the result before resume.
		app.pause();
		Host.runServices(() -> db.getProductsCount(resolver) > 0);
		shadowOf(Looper.getMainLooper()).idle();
		app.resume();

		assertEquals(Arrays.asList("Apple"), Host.rows(app.get().getListView()));
	}

	@Test
	public void twoRequestsToOneServiceEachHearBack() throws Exception {
		serve(200, "A1|Apple\n");
		final List<Integer> first = new ArrayList<Integer>();
		final List<Integer> second = new ArrayList<Integer>();
		MyResultReceiver one = new MyResultReceiver(new Handler());
		one.setReceiver((code, data) -> first.add(code));
		MyResultReceiver two = new MyResultReceiver(new Handler());
		two.setReceiver((code, data) -> second.add(code));
		ServiceHelper.getInstance().sendServiceRequest(RuntimeEnvironment.getApplication(), one);
		ServiceHelper.getInstance().sendServiceRequest(RuntimeEnvironment.getApplication(), two);

		RestService service = Robolectric.buildIntentService(RestService.class).create().get();
		service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
		service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
		// Both intents were already taken from the started-service queue and handled above.
		// runServices therefore only idles the main looper, where the two Handlers made on the
		// test thread post, until four codes are in.
		Host.runServices(() -> first.size() + second.size() == 4);

		assertEquals(Arrays.asList(RestService.STATUS_RUNNING, RestService.STATUS_FINISHED), first);
		assertEquals(Arrays.asList(RestService.STATUS_RUNNING, RestService.STATUS_FINISHED), second);
	}

	@Test
	public void storedProductsAskAndNoListsThem() {
		storeTwo();
		RestClientApp app = start();
		answerDialog(DialogInterface.BUTTON_NEGATIVE);

		assertEquals(Arrays.asList("Apple", "Banana"), Host.rows(app.getListView()));
		assertNull(shadowOf(app.getApplication()).getNextStartedService());
	}

	@Test
	public void storedProductsYesDeletesAllAndFetches() {
		storeTwo();
		RestClientApp app = start();
		answerDialog(DialogInterface.BUTTON_POSITIVE);

		// Yes empties the table at once. The fetch service is only started, not run, so the table
		// stays empty.
		assertEquals(-1, db.getProductsCount(resolver));
		Intent fetch = shadowOf(app.getApplication()).getNextStartedService();
		assertEquals("restRequest", fetch.getStringExtra("command"));
	}

	@Test
	public void contextMenuDeleteRemovesTheRow() {
		storeTwo();
		RestClientApp app = start();
		answerDialog(DialogInterface.BUTTON_NEGATIVE);

		ListView list = app.getListView();
		// The first child is Apple, and item 0 of the context menu is taken to be delete. Each
		// idle lets one posted step finish: first the menu showing, then the row going.
		list.showContextMenuForChild(list.getChildAt(0));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("Banana"), Host.rows(list));
		assertEquals(1, db.getProductsCount(resolver));
	}
}
