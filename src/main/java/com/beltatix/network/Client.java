/*
 * Builds HTTP requests from collected form pairs, headers or a JSON body and hands them to a
 * Sender, which runs them on background threads. Pairs and headers pile up in lists and are used
 * by every later request from the same instance. Each execute method first records its listener,
 * so any failure while preparing the request is reported to that listener through onHttpError and
 * nothing is sent. On success, the outcome reaches the listener through a CallbackWrapper.
 */
package com.beltatix.network;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Client {	

	/**
	 * Once set, this body is kept and reused by every later JSON post from this instance.
	 */
	String jsonData;
	
	public static final int ERR_NETWORK = 0;
	public static final int ERR_PROTOCOL = 1;
	public static final int ERR_SERVER_NOT_RESPONDING = 2;	
	public static final int ERR_UNKNOWN = 3;
	public static final int ERR_URL_SYNTAX = 4;
	/**
	 * Although private, this code reaches callers through onHttpError when an encoding cannot be
	 * used.
	 */
	private static final int ERR_UNSUPPORTED_ENCODING = 5;
	
	/**
	 * Both timeouts are in milliseconds and are applied by Sender to its HTTP client.
	 */
	public static final int SOCKET_TIMEOUT = 6000;
	public static final int CONNECTION_TIMEOUT = 10000;
	
	/**
	 * One Sender per Client means all of this instance's requests share one HTTP client and
	 * therefore run one after another.
	 */
	Sender sender = new Sender();
	List<NameValuePair> requestKeyValueList, headerKeyValueList;
	HttpResponseListener responseListener;
	
	public Client(){
		requestKeyValueList = new ArrayList<NameValuePair>();
		headerKeyValueList = new ArrayList<NameValuePair>();
	}
	
	public void addPair(String key, String value){		
		requestKeyValueList.add(new BasicNameValuePair(key,value));
	}
	
	public void addHeader(String headerValue, String value){
		headerKeyValueList.add(new BasicNameValuePair(headerValue, value));
	}
	
	public void setJSONObject(JSONObject jsonData){
		this.jsonData = jsonData.toString();
	}
	
	public void executePost(String url, HttpResponseListener listener, HttpResponseHandler responseHandler){
		// This has to be set before the prepare step, since the prepare methods report their
		// errors to this field.
		responseListener = listener;
		CallbackWrapper callbackWrapper = new CallbackWrapper(listener);
		HttpPost request = preparePost(url);
		if (request != null) {
			sender.sendRequest(request, responseHandler, callbackWrapper);
		}
	}
	
	public void executeGet(String url, HttpResponseListener listener, HttpResponseHandler responseHandler){
		responseListener = listener;
		CallbackWrapper callbackWrapper = new CallbackWrapper(listener);
		HttpGet request = prepareGet(url);
		if (request != null) {
			sender.sendRequest(request, responseHandler, callbackWrapper);
		}
	}
	
	public void executeJSONPost(String url, HttpResponseListener listener, HttpResponseHandler responseHandler){
		responseListener = listener;
		CallbackWrapper wrapper = new CallbackWrapper(listener);
		HttpPost request = prepareJSONPost(url);
		if (request != null) {
			sender.sendRequest(request, responseHandler, wrapper);
		}
	}
	
	private HttpPost prepareJSONPost(String url) {

		HttpPost httpPost;
		try {
			// An HttpPost built from a malformed URL string throws, and any exception here is
			// reported as ERR_URL_SYNTAX.
			httpPost = new HttpPost(url);

		} catch (Exception e) {
			e.printStackTrace();
			responseListener.onHttpError(ERR_URL_SYNTAX);
			return null;
		}

		try {
			// With no JSON set, the post goes out with headers but no body.
			if (jsonData != null) {
				StringEntity e = new StringEntity(jsonData, "utf-8");
				e.setContentType("application/json; charset=utf-8");
				httpPost.setEntity(e);
			}
		} catch (UnsupportedCharsetException e1) {
			e1.printStackTrace();
			responseListener.onHttpError(ERR_UNSUPPORTED_ENCODING);
			return null;
		}
		addHeaders(httpPost);
		return httpPost;
	}
	
	private HttpPost preparePost(String url){
		HttpPost httpPost;	
		try{
			httpPost = new HttpPost(url);
		}catch(Exception e){
			e.printStackTrace();
			responseListener.onHttpError(ERR_URL_SYNTAX);
			return null;
		}
		try {
			// The form pairs are sent URL-encoded with the library's default charset.
			httpPost.setEntity(new UrlEncodedFormEntity(requestKeyValueList));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			responseListener.onHttpError(ERR_UNSUPPORTED_ENCODING);
			return null;
		} 
		addHeaders(httpPost);
		return httpPost;
	}
	
	private HttpGet prepareGet(String url){
	
		HttpGet httpGet = new HttpGet();
		// The query always starts with "?", even with no pairs; e.g. pairs (q, "a b") and (n, "2")
		// give "?q=a+b&n=2", because values are encoded and names are not.
		StringBuilder query = new StringBuilder("?");
		int n = requestKeyValueList.size();
		try {
			for (int i = 0; i < n; i++) {
				query.append(requestKeyValueList.get(i).getName())
						.append("=")
						.append(URLEncoder.encode(requestKeyValueList.get(i).getValue(), "utf-8"));
				// The "&" goes only between pairs, never after the last one.
				if (i < n - 1)
					query.append("&");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			responseListener.onHttpError(ERR_UNSUPPORTED_ENCODING);
			return null;
		}
		try {
			httpGet.setURI(new URI(url+query.toString()));
		} catch (URISyntaxException e2) {
			e2.printStackTrace();
			responseListener.onHttpError(ERR_URL_SYNTAX);
			return null;
		}	
		addHeaders(httpGet);
		return httpGet;
	}
	
	/**
	 * Headers are added rather than set, so a name listed twice is sent twice; the same request
	 * object is returned.
	 */
	private HttpUriRequest addHeaders(HttpUriRequest request){
		int n = headerKeyValueList.size();
		for(int i = 0; i < n; i++){
			request.addHeader(headerKeyValueList.get(i).getName(), headerKeyValueList.get(i).getValue());
		}
		return request;		
	}
}
