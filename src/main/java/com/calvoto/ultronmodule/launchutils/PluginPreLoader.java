/*
 * Launch task that calls PluginManager.from with the application context on its own thread, so
 * that work happens during launch rather than at the page's first bridge call.
 */
package com.calvoto.ultronmodule.launchutils;

import android.app.Activity;

import com.calvoto.ultronmodule.PluginManager;
import com.calvoto.ultronmodule.interfaces.AbsLaunchItemThread;

/**
 * Launch item: sets up the plugin registry before the first page calls it.
 */
public class PluginPreLoader extends AbsLaunchItemThread {

	private final Activity activity;

	public PluginPreLoader(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void doRun() {
		PluginManager.from(activity.getApplicationContext());
	}
}
