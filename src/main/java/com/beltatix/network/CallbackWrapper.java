package com.beltatix.network;

/**
 * Posted by AsyncSender to the sending thread; hands the listener either the response handler or,
 * when one was set, the error code.
 */
public class CallbackWrapper implements Runnable {

	private HttpResponseListener listener;
	private HttpResponseHandler responseHandler;
	private int errorCode = AsyncSender.NO_ERROR;

	public CallbackWrapper(HttpResponseListener listener){
		this.listener = listener;
	}

	public void setHttpResponseHandler(HttpResponseHandler responseHandler){
		this.responseHandler = responseHandler;
	}

	public void setErrorCode(int errorCode){
		this.errorCode = errorCode;
	}

	@Override
	public void run(){
		if (errorCode == AsyncSender.NO_ERROR) {
			listener.onHttpResponse(responseHandler);
		} else {
			listener.onHttpError(errorCode);
		}
	}
}
