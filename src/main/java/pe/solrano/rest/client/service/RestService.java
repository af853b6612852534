/*
 * Handles "restRequest" intents. It reads the ResultReceiver from the "receiver" extra and
 * immediately reports STATUS_RUNNING. It then runs a Processor on a new thread, with a main-looper
 * handler built for that request. When the Processor replies, the handler sends STATUS_FINISHED
 * with "results", or STATUS_ERROR with EXTRA_TEXT, and stops the service. onHandleIntent returns
 * as soon as the thread is started, so the reply arrives later on the main looper.
 */
package pe.solrano.rest.client.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;

public class RestService extends IntentService {

	private static final String TAG = "RestService";
	/**
	 * Result codes passed to ResultReceiver.send; the receiver tells them apart to update its
	 * caller.
	 */
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_FINISHED = 3;
	
	private Intent intent;
	private ResultReceiver receiver;
	private Processor processor;
	
	
	public RestService() {
		super("RestService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		this.intent = intent;
		this.receiver = (ResultReceiver) intent.getParcelableExtra("receiver");
		String command = intent.getStringExtra("command");
		
		// Intents with any other command get no reply at all.
		if (command.equals("restRequest")) {
			receiver.send(STATUS_RUNNING, Bundle.EMPTY);
			
			try {
				// The handler captures this request's receiver and intent, so each reply goes to
				// the receiver that asked.
				Runnable runnable = new Processor(resultHandler(receiver, intent), getContentResolver());
				Thread thread = new Thread(runnable);
				thread.start();
				
			} catch (Exception e) {
				Bundle bundle = new Bundle();
				bundle.putString(Intent.EXTRA_TEXT, e.toString());
				receiver.send(STATUS_ERROR, bundle);
				// If the thread cannot be created or started, the error is reported at once and
				// the service stops, since no handler reply will come.
				stopSelf();
			}
		}
	}
	
	
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "destroying\n");
		super.onDestroy();
	}
	
	
	
	// each request answers its own receiver, on the main looper that outlives the worker thread
	private Handler resultHandler(final ResultReceiver receiver, final Intent intent) {
		return new Handler(Looper.getMainLooper()) {
		
			@Override
			public void handleMessage(Message msg) {
			
				Bundle bundle = new Bundle();
		        Log.d(TAG, String.format("Handler.handleMessage1():"));
			
		        // Any code other than REST_METHOD_OK is reported as an error, with the error text
		        // in EXTRA_TEXT.
		        if (msg.what == Processor.REST_METHOD_OK) {
		        	bundle.putString("results", (String)msg.obj);
		        	receiver.send(STATUS_FINISHED, bundle);
		        } else {
	        	
		        	bundle.putString(Intent.EXTRA_TEXT, (String)msg.obj);
	        	
		        	receiver.send(STATUS_ERROR, bundle);
		        }
		        // detener el servicio
		        stopService(intent);
		        // nullify processor
		        processor = null;
			}	
	
		};
	}


}
