package com.beltatix.network;

/**
 * Receives the outcome of a request sent through Client, on the thread that sent it.
 */
public interface HttpResponseListener {

	public void onHttpResponse(HttpResponseHandler responseHandler);

	public void onHttpError(int code);
}
