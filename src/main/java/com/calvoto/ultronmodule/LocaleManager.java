/*
 * Subclasses the app's LocaleManager with only a pass-through constructor, under the module's
 * package.
 */
package com.calvoto.ultronmodule;

import android.content.Context;

/**
 * The module's name for the app's LocaleManager: the same language setting and API.
 */
public class LocaleManager extends com.calvoto.globalgs.manager.LocaleManager {

	public LocaleManager(Context context) {
		super(context);
	}
}
