package pe.solrano.rest.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the service's results to the current Receiver; results are dropped while none is set.
 */
public class MyResultReceiver extends ResultReceiver {
	
	private Receiver mReceiver;
	
	public MyResultReceiver(Handler handler) {
		super(handler);
	}
	
	public interface Receiver {
		public void onReceiveResult(int resultCode, Bundle resultData);
	}
	
	public void setReceiver(Receiver receiver) {
		mReceiver = receiver;
	}
	
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (mReceiver != null) {
			mReceiver.onReceiveResult(resultCode, resultData);
		}
	}
}
