/*
 * Downloads the product list as plain text with an HTTP GET and hands the result to the Processor
 * that created it. run calls callWebService, which returns the body or null. On failure it records
 * the exception text in mErrorMessage. run turns this into a Message whose what is REST_METHOD_OK
 * or REST_METHOD_ERROR and posts it to processor._handler. Because mErrorMessage is kept in a
 * field, each instance is meant for one request.
 */
package pe.solrano.rest.client.service;

import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RestMethod implements Runnable {
	
	final String tag = "RestMethod: ";
	final String dbgTag = "RestMethod: ";
	/**
	 * The address is taken from the system property products.url when it is set, otherwise the
	 * default; it is read once per instance.
	 */
	String URL = System.getProperty("products.url", "http://www.products.example/downloads/products.txt");
	
	private Processor processor;
	private String mErrorMessage = null;
	
	
	public RestMethod (Processor processor) {
		this.processor = processor;
	}
	
	@Override
	public final void run() {
		
		String data = callWebService("");
		
		// send message to Processor
		Message msg = Message.obtain();
		// A null result means callWebService caught an exception, so mErrorMessage holds its text.
		if(data != null) {
			msg.obj = data;
			msg.what = Processor.REST_METHOD_OK;
		
		} else {
			msg.obj = mErrorMessage;
			msg.what = Processor.REST_METHOD_ERROR;
		}
		// Delivery goes through the Processor's main-looper handler, so the DB write and caller
		// notification happen there rather than on this thread.
		processor._handler.sendMessage(msg);
	}
	
	
	
	private String callWebService(String callingURL) {

		String content = null;

		// Create new HttpClient and GET request
		HttpClient httpclient = new DefaultHttpClient();

		HttpGet request = new HttpGet(URL);
		request.setHeader("Accept", "text/plain");

		try {
			// Send request
			HttpResponse response = httpclient.execute(request);
			// an error status is no product data: it is reported like any other failure
			StatusLine status = response.getStatusLine();
			// Any status of 300 or more, for example 404, becomes an HttpResponseException. That
			// class is a ClientProtocolException, so the catch below records it as the error and
			// content stays null.
			if (status.getStatusCode() >= 300) {
				throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
			}

			InputStream in = response.getEntity().getContent();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// a single read may return only part of the body
			int count;
			// read returns -1 only at end of stream; each chunk is appended in order until then.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// The bytes are decoded with the platform default charset.
			content = new String(out.toByteArray());
			
		} catch (ClientProtocolException e) {
			Log.d(dbgTag, e.toString());
			e.printStackTrace();
			this.mErrorMessage = e.toString();
			
		} catch (IOException e) {
			Log.d(dbgTag, e.toString());
			e.printStackTrace();
			this.mErrorMessage = e.toString();
			
		}

		// Runs after both a successful read and a caught exception, releasing the client's
		// connections before returning.
		httpclient.getConnectionManager().shutdown();
		return content;
	}
	

	private StringBuilder inputStreamToString(InputStream is) {

		StringBuilder total = new StringBuilder();
		
		String line = "";

		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (IOException e) {
			Log.d(dbgTag, e.toString());
			e.printStackTrace();
		}
		return total;
	}

}
