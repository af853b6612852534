package pe.solrano.rest.client.service;

import android.content.Context;
import android.content.Intent;

import pe.solrano.rest.client.MyResultReceiver;

/**
 * Calls IntentService to execute on demand operations.
 */
public class ServiceHelper {

	private static ServiceHelper instance = null;

	/**
	 * Returns the shared instance, creating it on first use.
	 * @return a ServiceHelper reference
	 */
	public static ServiceHelper getInstance() {
		// Created on the first getInstance call and reused afterwards.
		if (instance == null) {
			instance = new ServiceHelper();
		}
		return instance;
	}

	/**
	 * Sends request to service through an Intent
	 * 
	 * @param context
	 *            The Context used to start the service
	 * @param resultReceiver
	 *            The ResultReceiver to notify when the request is completed
	 */
	public void sendServiceRequest(Context context, MyResultReceiver resultReceiver) {
		// The component is explicit. The extra keys "receiver" and "command" must match what
		// RestService.onHandleIntent reads.
		Intent intent = new Intent(Intent.ACTION_SYNC, null, context, RestService.class);
		intent.putExtra("receiver", resultReceiver);
		intent.putExtra("command", "restRequest");
		context.startService(intent);
	}

}
