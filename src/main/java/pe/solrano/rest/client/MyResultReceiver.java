package pe.solrano.rest.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the service's results to the current Receiver; the last result that comes while none is
 * set is kept until one is.
 */
public class MyResultReceiver extends ResultReceiver {
	
	private Receiver mReceiver;
	private int mPendingCode;
	private Bundle mPendingData;
	
	public MyResultReceiver(Handler handler) {
		super(handler);
	}
	
	public interface Receiver {
		public void onReceiveResult(int resultCode, Bundle resultData);
	}
	
	public void setReceiver(Receiver receiver) {
		mReceiver = receiver;
		if (mReceiver != null && mPendingData != null) {
			// The pending bundle is cleared before the callback, so a receiver that sets itself
			// again from inside onReceiveResult is not handed the same result twice.
			Bundle pendingData = mPendingData;
			mPendingData = null;
			mReceiver.onReceiveResult(mPendingCode, pendingData);
		}
	}
	
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (mReceiver != null) {
			mReceiver.onReceiveResult(resultCode, resultData);
		} else {
			mPendingCode = resultCode;
			mPendingData = resultData;
		}
	}
}
