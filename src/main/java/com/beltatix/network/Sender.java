/*
 * Holds one HTTP client, configured with Client's connection and socket timeouts, and sends each
 * request on a new AsyncSender thread that shares that client.
 */
package com.beltatix.network;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class Sender {
     
	private DefaultHttpClient httpClient;
	private BasicHttpParams params;

	public Sender(){
		// The params must exist before the client is built, since they are passed to its
		// constructor.
		setHttpParams();
		httpClient = new DefaultHttpClient(params);
	}
	
	public void sendRequest(HttpUriRequest request, HttpResponseHandler responseHandler, CallbackWrapper callbackWrapper){
		// A new thread is made for each request; the shared client and its lock in AsyncSender
		// keep them running one at a time.
		AsyncSender worker = new AsyncSender();
		worker.setHttpClient(httpClient);
		worker.setHttpResponseHandler(responseHandler);
		worker.setRequest(request);
		worker.setCallbackWrapper(callbackWrapper);
		worker.start();
	}
	
	private void setHttpParams(){
		   
	    params = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(params, Client.CONNECTION_TIMEOUT);
	    HttpConnectionParams.setSoTimeout(params, Client.SOCKET_TIMEOUT);    
	}
	
	
	
}
