/*
 * Wraps the sign-in library's registration. It forwards the call and records the library's new-id
 * flag before passing just the id to the caller.
 */
package com.calvoto.ultronmodule.gcm;

import android.content.Context;

/**
 * The module's face on the sign-in library's GCM registration (com.calvoto.gzauthlib.GCMHelper),
 * with a one-argument callback and whether the last registration brought a new id.
 */
public class GCMHelper {

	/**
	 * False until the first registration callback, then the flag from the latest one.
	 */
	private static boolean changedRegstrationId = false;

	public interface RegistrationReceiverCallBack {
		void GCMRegistrationCallback(String registrationID);
	}

	public static String getRegstrationID(Context context) {
		return com.calvoto.gzauthlib.GCMHelper.getRegstrationID(context);
	}

	public static void GCMRegister(Context context, String senderID, final RegistrationReceiverCallBack callback) {
		com.calvoto.gzauthlib.GCMHelper.GCMRegister(context, senderID, new com.calvoto.gzauthlib.GCMHelper.RegistrationReceiverCallBack() {
			@Override
			public void GCMRegistrationCallback(String registrationID, boolean isNewID) {
				// Set before forwarding, so the callback can already read isChangedRegstrationId.
				changedRegstrationId = isNewID;
				callback.GCMRegistrationCallback(registrationID);
			}
		});
	}

	public static boolean isChangedRegstrationId() {
		return changedRegstrationId;
	}
}
