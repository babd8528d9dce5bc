/*
 * Receives the simple-login app's result as a deep link and rebroadcasts it within this app.
 * onCreate wraps the incoming data URI in an ACTION_SIMPLELOGIN_RESULT broadcast limited to this
 * package and finishes at once without showing any UI. A SimpleLoginResultReceiver subclass
 * registered for that action then receives the URI through result, or null when none came.
 */
package com.calvoto.ultronmodule.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calvoto.ultronmodule.LocaleManager;

/**
 * 간편 로그인 결과 메세지 처리 클래스
 * @see {@link SimpleLoginResultActivity.SimpleLoginResultReceiver}
 */
public class SimpleLoginResultActivity extends Activity {
	public static final String ACTION_SIMPLELOGIN_RESULT = "action.simple.login.result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new LocaleManager(this).setLocale(this);
		Uri uri = getIntent().getData();
		Intent intent = new Intent(ACTION_SIMPLELOGIN_RESULT);
		intent.setPackage(getPackageName());
		if (uri != null) {
			// The whole URI is stored under the GZ_SESSION_ID key; the receiver extracts whatever
			// it needs from it.
			intent.putExtra("GZ_SESSION_ID", uri);
		}
		sendBroadcast(intent);
		finish();
	}

	/**
	 * 간편 로그인 결과를 받는 리시버
	 */
	public static abstract class SimpleLoginResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared case-insensitively, so result runs only for this broadcast
			// even if the receiver is registered for other actions.
			if (ACTION_SIMPLELOGIN_RESULT.equalsIgnoreCase(intent.getAction())) {
				Uri uri = (Uri) intent.getParcelableExtra("GZ_SESSION_ID");
				result(context, uri);
			}
		}

		public abstract void result(Context context, Uri uri);
	}
}
