/*
 * Base class for turning an HTTP response into results. AsyncSender records the status code and
 * then calls processResponse, both on its worker thread. getData reads the whole response body
 * into one String.
 */
package com.beltatix.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;

public abstract class HttpResponseHandler  {
	
	private int responseStatusCode;

	public abstract void processResponse(HttpResponse response);

	/**
	 * gets the data corresponding to the input stream of the Http Response
	 */
	public static String getData(HttpResponse response) throws IOException {

		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		response.getEntity().writeTo(outstream);
		byte[] responseBody = outstream.toByteArray();
		// The bytes are decoded with the platform's default charset, not one taken from the
		// response.
		return new String(responseBody);
	}
	
	public void setStatusCode(HttpResponse response){
		responseStatusCode = response.getStatusLine().getStatusCode();
	}
	
	public int getStatusCode(){
		return responseStatusCode;
	}	
}
