package pe.solrano.rest.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

import pe.solrano.rest.client.service.RestService;

/**
 * Does the host's part that Robolectric leaves out: runs the services the app starts, and lets the
 * main looper deliver what their threads send back.
 */
final class Host {

	private Host() {}

	/** Runs each started service as Android would and idles the main looper until done holds or ten seconds pass. */
	static void runServices(BooleanSupplier done) throws InterruptedException {
		// The ten-second deadline stops a done condition that never holds from hanging the test,
		// and it also bounds the wait for stopSelf below.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				IntentServiceController<RestService> service = Robolectric.buildIntentService(RestService.class, intent).create();
				// as on a device, the intent is handled on the service's worker thread, and the service is
				// destroyed once it has stopped itself
				service.get().onStartCommand(intent, 0, 1);
				// This spins until the worker has finished and stopped the service, so destroy
				// never runs while the intent is still being handled.
				while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
					Thread.yield();
				}
				service.destroy();
			}
			// Idling the main looper runs the results that receivers' handlers posted from the
			// worker thread.
			shadowOf(Looper.getMainLooper()).idle();
			// The short sleep gives worker threads time to run before done is checked again.
			Thread.sleep(20);
		}
	}

	/** The text of each row the list shows. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time, and every row must
			// contain R.id.label.
			TextView label = (TextView) adapter.getView(i, null, list).findViewById(R.id.label);
			rows.add(label.getText().toString());
		}
		return rows;
	}
}
