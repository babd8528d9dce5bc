/*
 * Lets a plugin's result reach the page by naming a JavaScript function and its argument.
 */
package com.calvoto.ultronmodule.interfaces;

/**
 * Receives a plugin's result as a call of the page's JavaScript function with the given value.
 */
public interface PlugInCallback {
	void onPlugInCallback(String functionName, String value);
}
