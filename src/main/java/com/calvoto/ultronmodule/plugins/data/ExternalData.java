/*
 * A lazily created singleton in front of one static synchronized map, so single puts and gets from
 * different threads are serialized.
 */
package com.calvoto.ultronmodule.plugins.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Data handed from the native side to plugins, such as the push payload under "pushInfo".
 */
public class ExternalData {

	private static ExternalData instance;

	public static final Map<String, Object> mDataMap = Collections.synchronizedMap(new HashMap<String, Object>());

	public static synchronized ExternalData getInstance() {
		if (instance == null) {
			instance = new ExternalData();
		}
		return instance;
	}
}
