/*
 * Holds a session's identity. It is built either from JSON text or from values, and toString
 * writes JSON with the same keys, so new AuthInfo(info.toString()) restores it. Only the two
 * session ids can change after construction.
 */
package com.calvoto.ultronmodule.auth;

import android.content.Context;

import com.calvoto.gzauthlib.GZAuthCrypto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user and session ids, stored and handed to the page as JSON.
 */
public class AuthInfo {

	private final String appId;
	private final String userId;
	private final int userNo;
	private final String nickName;
	private String sessionId;
	private String mbSessionId;

	public AuthInfo(String json) throws JSONException {
		// Throws JSONException when the text is not a JSON object.
		JSONObject object = new JSONObject(json);
		// A missing key gives null; a missing userNo gives 0.
		appId = object.optString("appId", null);
		userId = object.optString("userId", null);
		userNo = object.optInt("userNo");
		nickName = object.optString("nickName", null);
		sessionId = object.optString("sessionId", null);
		mbSessionId = object.optString("mbSessionId", null);
	}

	public AuthInfo(String appId, String userId, int userNo, String nickName, String sessionId, String mbSessionId) {
		this.appId = appId;
		this.userId = userId;
		this.userNo = userNo;
		this.nickName = nickName;
		this.sessionId = sessionId;
		this.mbSessionId = mbSessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getMbSessionId() {
		return mbSessionId;
	}

	public void updateSeesionID(String sessionId) {
		this.sessionId = sessionId;
	}

	public void updateMbSeesionID(String mbSessionId) {
		this.mbSessionId = mbSessionId;
	}

	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			// org.json drops a key whose value is null, so null fields are left out and read back
			// as null.
			object.put("appId", appId);
			object.put("userId", userId);
			object.put("userNo", userNo);
			object.put("nickName", nickName);
			object.put("sessionId", sessionId);
			object.put("mbSessionId", mbSessionId);
		} catch (JSONException e) {
			// keys are never null
		}
		return object.toString();
	}

	/**
	 * The stored login's cipher: the sign-in library's.
	 */
	public static class GsessionCrypt {
		/**
		 * Both calls only forward to GZAuthCrypto with the same arguments.
		 */
		public static String encrypt(Context context, String plain) {
			return GZAuthCrypto.encrypt(context, plain);
		}

		public static String decrypt(Context context, String cipher) {
			return GZAuthCrypto.decrypt(context, cipher);
		}
	}
}
