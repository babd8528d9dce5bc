/*
 * Performs an HTTP call described by the plugin URI's url, method, param and header parameters. A
 * synchronous client runs the request on the background thread. The shared response handler fills
 * the result before doInBackground returns. Success sends the body to the success callback.
 * Failure sends a JSON object with code -1000 to the error callback.
 */
package com.calvoto.ultronmodule.plugins;

import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Request extends AbsPlugIn {

	private static final int ERRORCODE_CONNECTION_FAIL = -1000;
	private static final int METHOD_GET = 0;
	private static final int METHOD_POST = 1;

	PluginResult result = null;

	public Request(UltronWebView webView, Uri uri) {
		super(webView, uri);
		result = new PluginResult();
	}

	/**
	 * Parses an encoded query string by giving it a dummy scheme, so "a=1&b=2" becomes {a=1, b=2}.
	 * A repeated key keeps its first value. With no keys it returns null, and the caller then
	 * skips it.
	 */
	private HashMap<String, String> getParseFromQueryParamString(String param) {
		HashMap<String, String> result = null;
		Uri uri = Uri.parse("parser://tmp?" + param);
		Set<String> keySet = uri.getQueryParameterNames();
		if (keySet.size() > 0) {
			result = new HashMap<String, String>();
			for (String key : keySet) {
				result.put(key, uri.getQueryParameter(key));
			}
		}
		return result;
	}

	@Override
	protected PluginResult doInBackground(Void... params) {
		String url = null;
		boolean isPost = false;
		RequestParams requestParams = null;
		// The client is synchronous, so get and post return only after the handler has written
		// into result.
		AsyncHttpClient request = new SyncHttpClient();
		Set<String> paramNames = this.getUri().getQueryParameterNames();
		for (String paramName : paramNames) {
			String param = this.getUri().getQueryParameter(paramName);
			if ("url".equalsIgnoreCase(paramName)) {
				url = new String(param);
			} else if ("method".equalsIgnoreCase(paramName)) {
				// Any method value other than "get" (any case) means POST, so "put" is sent as
				// POST. If the parameter is missing, the request is a GET.
				isPost = (param.equalsIgnoreCase("get")) ? false : true;
			} else if ("param".equalsIgnoreCase(paramName)) {
				// The "param" value is itself a query string, decoded into form parameters.
				HashMap<String, String> hmap = getParseFromQueryParamString(param);
				if (hmap != null) {
					requestParams = new RequestParams(hmap);
				}
			} else if ("header".equalsIgnoreCase(paramName)) {
				// The "header" value is decoded the same way, and each pair is added as a request
				// header.
				HashMap<String, String> hmap = getParseFromQueryParamString(param);
				if (hmap != null) {
					for (Map.Entry<String, String> header : hmap.entrySet()) {
						request.addHeader(header.getKey(), header.getValue());
					}
				}
			}
		}
		if (isPost == false) {
			request.get(this.getContext(), url, requestParams, responseHandler);
		} else {
			request.post(this.getContext(), url, requestParams, responseHandler);
		}
		return result;
	}

	/**
	 * This single handler writes into the shared result object for both outcomes.
	 */
	private final TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			result.callback = Request.this.getCallbackMethod();
			result.resultValue = content;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String errorMessage, Throwable throwable) {
			result.callback = Request.this.getErrorCallbackMethod();
			JSONObject json = new JSONObject();
			try {
				// "code" is always present. "message" and "result" are added only when the
				// throwable or error text is non-null.
				json.put("code", ERRORCODE_CONNECTION_FAIL);
				if (throwable != null) {
					json.put("message", throwable.getMessage());
				}
				if (errorMessage != null) {
					json.put("result", errorMessage);
				}
			} catch (JSONException e) {
			}
			result.resultValue = json.toString();
		}
	};

}
