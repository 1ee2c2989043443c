/*
 * Runs one prepared HTTP request on a background thread and posts the outcome back through a
 * Handler. The client, request, response handler and callback wrapper must all be set before
 * start(). The Handler is created in the constructor, so results are delivered on the thread that
 * built this object, which must have a Looper.
 */
package com.beltatix.network;

import android.os.Handler;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class AsyncSender extends Thread {

	private Handler handler;
	private HttpClient httpClient;
	private HttpUriRequest request;
	private HttpResponseHandler responseHandler;
	private CallbackWrapper wrapper;
	public static final int NO_ERROR = -1;
	
	public AsyncSender(){
	this.handler = new Handler();
	
	}
	
	public void setCallbackWrapper(CallbackWrapper wrapper){
		this.wrapper = wrapper;
	}
	
	public void setRequest(HttpUriRequest request){
		this.request = request;
	}
	
	public void setHttpClient(HttpClient client){
		this.httpClient = client;
	}
	
	public void setHttpResponseHandler(HttpResponseHandler responseHandler){
		this.responseHandler = responseHandler;
	}
	
	@Override
	public void run(){
		HttpResponse response;
		int errCode = NO_ERROR;
		// Locking on the client lets only one request run at a time among all workers that share
		// the same client instance.
		synchronized(httpClient){
			try {
				response = httpClient.execute(request);
				responseHandler.setStatusCode(response);
				responseHandler.processResponse(response);
			} catch (ClientProtocolException e) {
				errCode = Client.ERR_PROTOCOL;
				e.printStackTrace();
			} catch (IOException e) {
				errCode = Client.ERR_SERVER_NOT_RESPONDING;
				e.printStackTrace();
			} catch (Exception e) {
				errCode = Client.ERR_UNKNOWN;
				e.printStackTrace();
			} 
			
		}
		// Either way the wrapper is posted exactly once; only the data set on it first differs.
		if (errCode == NO_ERROR) {
			wrapper.setHttpResponseHandler(responseHandler);
			handler.post(wrapper);
		} else {
			wrapper.setErrorCode(errCode);
			handler.post(wrapper);
		}
	}
}
