/*
 * Sends a registration request and keeps the returned registration ID in the "GCM"
 * SharedPreferences file, tagged with the app version code. GCMRegister stores the callback
 * statically and starts the registration service. The reply arrives as a broadcast to onReceive,
 * which saves the ID, fires onRefreshedRegistrationID when it changed, then reports to the
 * callback. getRegstrationID returns a stored ID only while the saved version code matches the
 * current one.
 */
package com.calvoto.gzauthlib;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class GCMHelper extends BroadcastReceiver {

	/**
	 * Static, so only the latest GCMRegister caller is notified, and that callback stays
	 * referenced after the result arrives.
	 */
	private static RegistrationReceiverCallBack mCallBack;
	private static final String GCM_PREF_KEY = "GCM";
	private static final String GCM_REGISTRATION_ID_KEY = "GCM_registrationID";
	private static final String GCM_REGISTRATION_ID_APP_VERION = "AppVersion";
	
	public interface RegistrationReceiverCallBack {
		public void GCMRegistrationCallback(String registrationID, boolean result);
	}

	public static void GCMRegister(Context context, String senderID, RegistrationReceiverCallBack callback) {
        mCallBack = callback;
        Intent regIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        regIntent.setPackage("com.google.android.gsf");
        regIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        regIntent.putExtra("sender", senderID);
        context.startService(regIntent);
    }

	public static String getRegstrationID(Context context) {
		SharedPreferences settings = context.getSharedPreferences(GCM_PREF_KEY, Context.MODE_PRIVATE);
		int appVersion =settings.getInt(GCM_REGISTRATION_ID_APP_VERION, -1);
		// A mismatch, including no saved version (read as -1), wipes the stored data and returns
		// null; for example, a saved 12 against a current code of 13 gives null.
		if(appVersion != UtilVersion.getVersionCode(context)) {
			removeRegstrationID(context);
			return null;
		}else{
			return settings.getString(GCM_REGISTRATION_ID_KEY, null);
		}
	}
	
	public static void removeRegstrationID(Context context) {
		SharedPreferences settings = context.getSharedPreferences(GCM_PREF_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(GCM_REGISTRATION_ID_KEY);
		editor.remove(GCM_REGISTRATION_ID_APP_VERION);
		// clear empties the whole GCM preferences file, which already covers the two removes
		// above; commit writes synchronously.
		editor.clear();
		editor.commit();		
	}
	
	private static boolean setRegstrationID(Context context, String regID) {
		SharedPreferences settings = context.getSharedPreferences(GCM_PREF_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String spID = settings.getString(GCM_REGISTRATION_ID_KEY, null);
		boolean isNewID = false;
		// True for a first ID or a changed one; the ID and version code are rewritten either way.
		if(spID == null || !spID.equals(regID)) {
			isNewID = true;
		}
		editor.putString(GCM_REGISTRATION_ID_KEY, regID);
		editor.putInt(GCM_REGISTRATION_ID_APP_VERION, UtilVersion.getVersionCode(context));
		editor.commit();
		return isNewID;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String registrationID = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        boolean isNewID = false;
        if (error == null && registrationID != null) {
        	isNewID = setRegstrationID(context, registrationID);
        	if(isNewID) {
        		onRefreshedRegistrationID(context, registrationID);
        	}
        }
        
        // The callback runs even on error and may receive a null ID. Its boolean is isNewID, so
        // false means either a failure or an unchanged ID.
        if(mCallBack != null) {
        	mCallBack.GCMRegistrationCallback(registrationID, isNewID);
        }
    }

    protected void onRefreshedRegistrationID(Context context, String registrationID) {
    }

}
