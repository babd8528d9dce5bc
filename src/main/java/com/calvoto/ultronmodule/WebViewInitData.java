/*
 * A serializable bag of public settings for opening a page. Every field type must stay
 * serializable for it to travel as an intent extra.
 */
package com.calvoto.ultronmodule;

import android.content.Context;
import android.graphics.Color;

import com.calvoto.ultronmodule.launchutils.WebPackageManager;

import java.io.Serializable;

/**
 * How an UltronWebActivity opens its page, passed as an intent extra under this class's name.
 */
public class WebViewInitData implements Serializable {

	public String initUrl;
	/**
	 * The title bar is off by default, and its tint defaults to white.
	 */
	public boolean initTitleBarEnable = false;
	public int initTitleBarTintColor = Color.WHITE;
	/** 0 is landscape; anything else leaves the orientation alone. */
	public int initOrientationMode = 1;
	/** -1 is none. */
	public int backgroundColor = -1;
	/**
	 * 0 is the default when no parent view is given.
	 */
	public int parentWebviewHashCode = 0;

	/**
	 * The home page: the web package's index page.
	 */
	public static WebViewInitData getDefaultInitData(Context context) {
		// Only initUrl is set; every other field keeps its default.
		WebViewInitData data = new WebViewInitData();
		data.initUrl = WebPackageManager.getIndexPageUri(context);
		return data;
	}
}
