/*
 * Fetches the product list and stores it, reporting the outcome to the caller. Its run starts a
 * RestMethod on a separate thread, which answers through _handler on the main looper. When the
 * reply is REST_METHOD_OK, the text is parsed into products and written through InvcrossDB with
 * the given ContentResolver. Both success and failure are then forwarded, with the same what code
 * and text, to the caller's handler.
 */
package pe.solrano.rest.client.service;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import pe.solrano.rest.client.database.InvcrossDB;

public class Processor implements Runnable {
	
	final String tag = "Processor: ";
	private Runnable runnable;
	private InvcrossDB invcrossDB;
	private Handler callerHandler;
	private ContentResolver cr;
	
	/**
	 * Message codes shared with RestMethod, which sets them, and RestService, which reads them
	 * from the forwarded message.
	 */
	public static final int REST_METHOD_OK = 1;
	public static final int REST_METHOD_ERROR = 2;
	
	public Processor(Handler handler, ContentResolver cr) {
		this.invcrossDB = InvcrossDB.getInstance();
		this.callerHandler = handler;
		this.cr = cr;
	}

	@Override
	public final void run() {
		getProductos();
	}
	
	
	private void getProductos() {
		try {
			RestMethod restMethod = new RestMethod(this);
			runnable = restMethod;
			Thread thread = new Thread(runnable);
			thread.start();
			
		} catch(Exception e) {
			Log.d(tag, e.toString());
			e.printStackTrace();
		}
	}


	// RestMethod replies on the main looper, which outlives the service's worker thread
	public Handler _handler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			
			Log.d(tag, String.format("Handler.handleMessage(): "));
			
			// On success this holds the response body; on error it holds RestMethod's error text.
			String result = (String)msg.obj;
			
			// Rows are written before the caller is told, so the caller only hears OK after the
			// products are stored.
			if(msg.what == REST_METHOD_OK) {
				fillProductsInDB(result);
			}
			
			// Enviar message al Caller
			Message msgToCaller = Message.obtain();
			msgToCaller.obj = result;
			msgToCaller.what = msg.what;
			callerHandler.sendMessage(msgToCaller);
		}
	};


	private void fillProductsInDB(String content) {
		String [] lines = content.split("\n");
		
		for (String line : lines) {
			// map [0]<->[1]
			String[] codes = line.split("[|]");
			// A line with no pipe, such as a blank trailing line, is skipped; "A1|B2" gives
			// createProduct(cr, "A1", "B2", "A1->B2"), and any fields after the second are
			// ignored.
			if (codes.length < 2) {
				continue;
			}
			invcrossDB.createProduct(cr, codes[0], codes[1], String.format("%s->%s", codes[0], codes[1]));
		}

	}

}
