/*
 * Runs a login through a companion app and reports the outcome to the web page as a plugin result.
 * The constructor registers a receiver for the "action.simple.login.result" broadcast, and
 * onPreExecute asks AuthManager to start the login with the "key" query parameter. doInBackground
 * waits up to five minutes on a one-count latch that the receiver releases. It then passes the
 * returned "mbSessionId" to AuthManager and returns either the auth info or an error JSON.
 * onPostExecute sends users whose result carries the quiescence code to the account activation
 * page.
 */
package com.calvoto.ultronmodule.plugins;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.auth.AuthManager;
import com.calvoto.ultronmodule.auth.SimpleLoginResultActivity;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.net.ConnectException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthSimple extends AbsPlugIn {

	/**
	 * Negative codes placed in the "code" field of the error JSON; onPostExecute looks for -1100
	 * to open the activation page.
	 */
	private static final int ERRORCODE_CONNECTION_FAIL = -1000;
	private static final int ERRORCODE_UNINSTALLED_PARENT = -1001;
	private static final int ERRORCODE_UNKNOW_USERINFO = -1002;
	private static final int ERRORCODE_QUIESCENCE_USER = -1100;
	private static final int SIMPLE_LOGIN_TIMEOUT_MINUTES = 5;

	/**
	 * Filled in by doInBackground and handed to onPostExecute.
	 */
	PluginResult result = null;
	/**
	 * Stays null when the login could not be started, which makes doInBackground fail at once
	 * instead of waiting.
	 */
	String simpleLoginKey = null;
	/**
	 * Written by the receiver on broadcast; null after the wait means no answer arrived.
	 */
	Uri simpleLoginResult = null;
	/**
	 * Count of one, released only by the receiver.
	 */
	CountDownLatch cdl = null;

	public AuthSimple(UltronWebView webView, Uri uri) {
		super(webView, uri);
		result = new PluginResult();
		cdl = new CountDownLatch(1);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.simple.login.result");
		// Registering here, before any work starts, means a broadcast that arrives early is still
		// stored and counted down.
		this.getContext().registerReceiver(receiver, filter);
	}

	/**
	 * Builds an object such as {"code":-1001,"message":"..."}; a JSONException is swallowed,
	 * leaving whatever keys were already added.
	 */
	private String getErrorJSonString(int errorcode, String errormessage) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", errorcode);
			json.put("message", errormessage);
		} catch (JSONException e) {
		}
		return json.toString();
	}

	/**
	 * Linear scan of every installed application comparing package names; returns false when none
	 * matches.
	 */
	private static boolean isInstalledApp(Context context, String packageName) {
		List<ApplicationInfo> packages;
		PackageManager pm;
		pm = context.getPackageManager();
		packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(packageName)) return true;
		}

		return false;
	}

	@Override
	protected void onPreExecute() {
		simpleLoginKey = this.getUri().getQueryParameter("key");
		// When simpleLogin refuses the key, the user is prompted: an update message if the
		// companion package is installed, otherwise an install message. Both positive buttons open
		// its store page.
		if (!AuthManager.getInstance(this.getContext()).simpleLogin(this.getContext(), simpleLoginKey)) {
			simpleLoginKey = null;
			if (isInstalledApp(this.getContext(), "com.calvoto.android")) {
				new AlertDialog.Builder(this.getContext())
						.setMessage(this.getContext().getString(R.string.available_in_version_v5_0_and_above))
						.setNegativeButton(this.getContext().getString(R.string.cancel), null)
						.setPositiveButton(this.getContext().getString(R.string.update), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dlg, int l) {
								Uri uri = Uri.parse(String.format("market://details?id=%s", "com.calvoto.android"));
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the
								// context is not an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								AuthSimple.this.getContext().startActivity(intent);
							}
						}).show();
			} else {
				new AlertDialog.Builder(this.getContext())
						.setMessage(this.getContext().getString(R.string.do_you_want_to_install_the_CALVOTO_app))
						.setNegativeButton(this.getContext().getString(R.string.cancel), null)
						.setPositiveButton(this.getContext().getString(R.string.installation), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dlg, int l) {
								Uri uri = Uri.parse(String.format("market://details?id=%s", "com.calvoto.android"));
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								AuthSimple.this.getContext().startActivity(intent);
							}
						}).show();
			}
		}
		super.onPreExecute();
	}

	@Override
	protected PluginResult doInBackground(Void... params) {
		// Login never started, so the uninstalled-parent error is returned without waiting on the
		// latch.
		if (simpleLoginKey == null) {
			result.callback = this.getErrorCallbackMethod();
			result.resultValue = this.getErrorJSonString(ERRORCODE_UNINSTALLED_PARENT, this.getContext().getString(R.string.uninstalled_calvoto_app));
			return result;
		}
		// await returns on countDown or after five minutes; its boolean is ignored because a
		// timeout shows up as simpleLoginResult still being null.
		try {
			// the partner app may be left without an answer
			cdl.await(SIMPLE_LOGIN_TIMEOUT_MINUTES, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
		}
		// Unregistering a receiver that is no longer registered throws IllegalArgumentException,
		// so any exception here is ignored.
		try {
			this.getContext().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		if (simpleLoginResult == null) {
			result.callback = this.getErrorCallbackMethod();
			result.resultValue = this.getErrorJSonString(ERRORCODE_UNKNOW_USERINFO, this.getContext().getString(R.string.auth_fail_default_message));
			return result;
		}
		try {
			AuthManager instance = AuthManager.getInstance(this.getContext());
			// The session id comes from the broadcast Uri's "mbSessionId" parameter; on success
			// the page gets AuthManager's auth info on the normal callback.
			instance.setSimpleLoginResult(this.getContext(), simpleLoginResult.getQueryParameter("mbSessionId"));
			result.callback = this.getCallbackMethod();
			result.resultValue = instance.getAuthInfo().toString();
		} catch (AuthManager.AuthException e) {
			// 유저 정보 없음
			e.printStackTrace();
			result.callback = this.getErrorCallbackMethod();
			result.resultValue = this.getErrorJSonString(ERRORCODE_UNKNOW_USERINFO, e.getMessage());
		} catch (ConnectException e) {
			// 네트워크 연결 실패
			e.printStackTrace();
			result.callback = this.getErrorCallbackMethod();
			result.resultValue = this.getErrorJSonString(ERRORCODE_CONNECTION_FAIL, e.getMessage());
		} catch (AuthManager.QuiescenceAuthException e) {
			e.printStackTrace();
			result.callback = this.getErrorCallbackMethod();
			result.resultValue = this.getErrorJSonString(ERRORCODE_QUIESCENCE_USER, e.getMessage());
		}

		return result;
	}

	@Override
	protected void onPostExecute(PluginResult result) {
		super.onPostExecute(result);

		try {
			// A success payload without an integer "code" makes getInt throw into the ignored
			// catch, so only an error JSON with -1100 opens the activation page.
			JSONObject resultJsonObject = new JSONObject(result.resultValue);
			int code = resultJsonObject.getInt("code");
			if (code == ERRORCODE_QUIESCENCE_USER) {
				AuthManager instance = AuthManager.getInstance(this.getContext());
				instance.showActivateAccountWebpage(getContext());
			}

		} catch (Exception ignore) {
		}
	}

	/**
	 * The Uri is stored before countDown, and CountDownLatch guarantees the thread returning from
	 * await sees that write.
	 */
	SimpleLoginResultActivity.SimpleLoginResultReceiver receiver = new SimpleLoginResultActivity.SimpleLoginResultReceiver() {
		@Override
		public void result(Context context, Uri simpleLoginResult) {
			AuthSimple.this.simpleLoginResult = simpleLoginResult;
			cdl.countDown();
		}
	};

}
