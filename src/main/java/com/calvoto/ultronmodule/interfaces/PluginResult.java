/*
 * A plain holder that pairs a callback name with the value passed to it; AbsPlugIn sends nothing
 * when callback is null.
 */
package com.calvoto.ultronmodule.interfaces;

/**
 * What a plugin hands back to the page: the JavaScript function to call and the value (a JS
 * literal) to call it with.
 */
public class PluginResult {
	public String callback;
	public String resultValue;

	public static PluginResult obtain(String callback, String resultValue) {
		PluginResult result = new PluginResult();
		result.callback = callback;
		result.resultValue = resultValue;
		return result;
	}
}
