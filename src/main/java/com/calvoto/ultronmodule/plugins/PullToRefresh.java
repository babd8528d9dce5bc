/*
 * Switches the web view's pull-to-refresh from URI parameters. enabled "1" turns it on and may set
 * spinner colours, "0" turns it off, and any other value changes nothing. All work happens in
 * onPreExecute on the UI thread. doInBackground returns null, so no result is sent back.
 */
package com.calvoto.ultronmodule.plugins;

import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class PullToRefresh extends AbsPlugIn {

	private static final String REFRESH_DISABLE = "0";
	private static final String REFRESH_ENABLE = "1";
	private static final String REFRESH_QUERY_PARAMETER_ENABLED = "enabled";
	private static final String REFRESH_QUERY_PARAMETER_COLORS = "colors";

	public PullToRefresh(UltronWebView webView, Uri uri) {
		super(webView, uri);
	}

	/**
	 * Takes comma-separated hex without '#'. For example, "ff0000,0000ff" becomes two colour ints.
	 * One bad entry throws, and the caller then applies no colours at all.
	 */
	private int[] parseColorsString(String param) throws Exception {
		final String[] colorStrings = param.split(",");
		int[] result = new int[colorStrings.length];
		int i = 0;
        for (String colorString : colorStrings) {
            result[i++] = Color.parseColor("#" + colorString);
        }
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        SwipeRefreshLayout swipeRefreshLayout = getWebView().getRefreshView();
		// With no refresh view in the layout the plugin does nothing.
		if (swipeRefreshLayout != null) {
			String enabled = getUri().getQueryParameter(REFRESH_QUERY_PARAMETER_ENABLED);
			if (REFRESH_ENABLE.equalsIgnoreCase(enabled)) {
				// enable
				getWebView().isRefreshable = true;
				swipeRefreshLayout.setEnabled(true);
				try {
					String colors = getUri().getQueryParameter(REFRESH_QUERY_PARAMETER_COLORS);
					if (colors != null) {
						// Colours apply only in the enable branch. Disabling keeps whatever scheme
						// was set before.
						swipeRefreshLayout.setColorSchemeColors(parseColorsString(colors));
					}
				} catch (Exception e) {}
			} else if (REFRESH_DISABLE.equalsIgnoreCase(enabled)) {
				// disable
				try {
					getWebView().isRefreshable = false;
					swipeRefreshLayout.setEnabled(false);
				} catch (Exception e) {}
			}
		}
	}

	@Override
	protected PluginResult doInBackground(Void... params) {
		return null;
	}

}
