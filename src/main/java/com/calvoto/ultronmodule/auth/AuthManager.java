/*
 * Keeps the user's login session and talks to the auth server with blocking HTTP POSTs. A single
 * lazily built instance loads its config and any saved AuthInfo, decrypted from private
 * SharedPreferences. Every request goes through getHttpResult, which adds app and session headers
 * and either returns the response's results.result object or throws ConnectException. login and
 * setSimpleLoginResult first obtain session ids, then call authInfo to fetch the user number and
 * nickname and build the final AuthInfo. verify refreshes the session ids, while logout and
 * removeAuthInfo clear everything. Each request blocks the calling thread until the server
 * answers.
 */
package com.calvoto.ultronmodule.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.calvoto.ultronmodule.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.ConnectException;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {
	private static AuthManager authManager = null;
	private AuthConfig authConfig = null;
	private AuthInfo authInfo = null;

	/**
	 * 휴면 계정일 때 발생하는 Exception
	 */
	public static class QuiescenceAuthException extends Exception {
		public QuiescenceAuthException(String detailMessage) {
			super(detailMessage);
		}
	}

	/**
	 * 로그인 및 유저 정보 등록에 사용하는 exeption
	 */
	public static class AuthException extends Exception {
		public AuthException(String detailMessage) {
			super(detailMessage);
		}
	}

	/**
	 * Collects one response: result is set only when the body contains results.result, and error
	 * only on failure, so a success body lacking that path leaves both null.
	 */
	private static class AuthResponseHandler extends JsonHttpResponseHandler {
		public JSONObject result = null;
		public Throwable error = null;

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			error = throwable;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				result =  response.getJSONObject("results").getJSONObject("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private AuthManager(Context context) {
		init(context);
	}

	private void addDefaultHeader(Context context, SyncHttpClient client) {
		// GZ_SESSION_ID is added only when the current AuthInfo holds a session id, e.g. not on a
		// first login with nothing saved.
		client.addHeader("appId", authConfig.APPID);
		client.addHeader("osName", "android");
		client.addHeader("osVersion", Build.VERSION.RELEASE);
		client.addHeader("appVersion", getAppVersionName(context));
		if (authInfo != null) {
			String sessionid = authInfo.getSessionId();
			if (sessionid != null) {
				client.addHeader("GZ_SESSION_ID", sessionid);
			}
		}
	}

	/**
	 * A memberResult of 108 marks a dormant account: the user is logged out on the server and
	 * locally before the exception is thrown. Otherwise the method returns entity.sessionId, or
	 * throws JSONException if entity or sessionId is absent.
	 */
	private String checkSession(Context context, JSONObject auth_result)
			throws QuiescenceAuthException, JSONException {
		/*
		 * 멤버정보 유무 확인
		 */
		if (auth_result.getJSONObject("entity").has("memberResult")
				&& auth_result.getJSONObject("entity").getInt(
						"memberResult") == 108) {
			logout(context);
			throw new QuiescenceAuthException("휴면 계정입니다.");
		}

		return auth_result.getJSONObject("entity").getString("sessionId");
	}

	private String getAppVersionName(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (Exception e) {
			/**
			 * getPackageName()은 항상 자신의 application의 패키지명을
			 * 반환해주기 때문에 NameNotFoundException이 발생할 수 없으나 java단에서는
			 * 예외처리를 해주어야 하기 때문에 추가해준다.
			 * */
			return "";
		}
	}

	private JSONObject getHttpResult(Context context, String url,
									 RequestParams params) throws ConnectException {

		// A new client is built for each request, so headers from one call never carry over to the
		// next.
		SyncHttpClient client = new SyncHttpClient(false, 80, 443);
		addDefaultHeader(context, client);

		AuthResponseHandler responseHandler = new AuthResponseHandler();
		// SyncHttpClient runs the callback on this thread before post returns, so the handler's
		// fields are complete when read below.
		client.post(context, url, params, responseHandler);

		JSONObject result = responseHandler.result;

		// A success without results.result is treated as a failure too, and yields a
		// ConnectException with no message.
		if (result == null) {
			if (responseHandler.error != null) {
				throw new ConnectException(responseHandler.error.getMessage());
			} else {
				throw new ConnectException();
			}
		}

		return result;
	}

	/**
	 * Only the first call's context is used; later contexts are ignored until destory clears the
	 * instance.
	 */
	public static AuthManager getInstance(Context context) {
		if (authManager == null) {
			synchronized (AuthManager.class) {
				if (authManager == null) {
					authManager = new AuthManager(context);
				}
			}
		}
		return authManager;
	}

	private void init(Context context) {
		authConfig = AuthConfig.getInstance(context);
		authInfo = loadAuthInfo(context);
	}

	private AuthInfo loadAuthInfo(Context context) {
		// The preferences file is named after this class and the key after AuthInfo;
		// removeAuthInfo clears the whole file.
		SharedPreferences shared= context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		String authDataRaw = shared.getString(AuthInfo.class.getName(), null);
		AuthInfo authData = null;

		try {
			// Any exception while decrypting or parsing leaves authData null, so the instance
			// starts with no saved session.
			authData = new AuthInfo(AuthInfo.GsessionCrypt.decrypt(context, authDataRaw));
		} catch (Exception e) {
			authData = null;
		}

		return authData;
	}

	private void saveAuthInfo(Context context) {
		if (authInfo != null) {
			SharedPreferences shared= context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			String authDataRaw = AuthInfo.GsessionCrypt.encrypt(context, authInfo.toString());

			editor.putString(AuthInfo.class.getName(), authDataRaw);
			// commit writes synchronously, so the data is stored before the calling method
			// returns.
			editor.commit();
		}
	}

	/**
	 * 사용자 정보 요청하는 API
	 *
	 * @return result JSONObject entity json.object값에 유저 정보가 있다.
	 * @throws ConnectException
	 */
	public JSONObject authInfo(Context context) throws ConnectException {
		RequestParams params = new RequestParams( );
		// The push token is sent as deviceId when available; otherwise the request goes without
		// it.
		String token = FirebaseInstanceId.getInstance().getToken();
		if (token != null) {
			params.put("deviceId", token);
		}
		params.put("appId", authConfig.APPID);
		params.put("v", getAppVersionName(context));
		return getHttpResult(context, authConfig.getAuthInfoUrl(), params);
	}

	/**
	 * AuthManager 의 생성된 인스턴스를 delete 한다. 이 함수를 호출한 이후 사용하려면 getInstance()를 다시 호출하여야한다
	 *
	 */
	public void destory() {
		// This takes the same lock as getInstance, so the next getInstance builds a fresh instance
		// and reloads the saved data.
		synchronized (AuthManager.class) {
			authConfig = null;
			authInfo = null;
			authManager = null;
		}
	}

	public AuthInfo getAuthInfo() {
		return authInfo;
	}

	/**
	 * 3가지 정보 Api로 사용자의 정보를 저장 하고 성공 시 해당 정보를 로컬에 저장한다. (id, pw, saveCredentials)
	 *
	 * @param id
	 * @param pw
	 * @param saveCredentials 로그인 성공 시의 session id 를 서버로 부터 다시 얻기 위해 variable-memory cache 에 저장 시킬지와
	 *                        cross session 시에도 사용가능하도록 local-storage에 저장시킬지에 대한 true, false 값.
	 *                        (true 시에는 cross session 영역에서도 사용가능하도록 local-storage 에 저장.)
	 * @throws AuthException
	 * @throws QuiescenceAuthException
	 * @throws ConnectException
	 */
	public void login(Context context, String id, String pw, boolean saveCredentials) throws AuthException, QuiescenceAuthException, ConnectException {
		RequestParams params = new RequestParams();
		JSONObject result;

		params.put("id", id);
		params.put("pw", pw);
		params.put("lvSvcCd", authConfig.LVSVC);
		result = getHttpResult(context, authConfig.getAuthLoginUrl(), params);

		try {
			// Code 1 means success; any other code becomes an AuthException carrying the server's
			// codeMessage.
			if (result.getInt("code") == 1) {
				// This call is made only for its dormant-account check; its return value is
				// ignored and the session id is read again below.
				checkSession(context, result);
				String sessionId = result.getJSONObject("entity").getString("sessionId");
				String mbSessionId = result.getJSONObject("entity").getString("mbSessionId");
				// A temporary AuthInfo holding only the session ids lets the following authInfo
				// request carry GZ_SESSION_ID.
				authInfo = new AuthInfo(authConfig.APPID, "", 0, "", sessionId, mbSessionId);
				try {
					result = authInfo(context).getJSONObject("entity");
				} catch (ConnectException e) {
					// On a network failure the temporary session is dropped, so no half-built
					// login stays in memory.
					authInfo = null;
					throw e;
				}
				authInfo = new AuthInfo(authConfig.APPID, id,
						result.getInt("userNo"),
						result.getString("nickName"), sessionId, mbSessionId);
				// Without saveCredentials the session lives only in this instance and is not
				// reloaded by a later instance.
				if (saveCredentials) {
					saveAuthInfo(context);
				}
			} else {
				throw new AuthException(result.getString("codeMessage"));
			}
		} catch (JSONException e) {
			// A malformed response also clears any saved login and is reported with the generic
			// failure string.
			removeAuthInfo(context);
			throw new AuthException(context.getString(R.string.auth_fail_default_message));
		}
	}

	/**
	 * 로그 아웃 한다.
	 */
	public void logout(Context context) {
		try {
			RequestParams params = new RequestParams();
			params.put("appId", authConfig.APPID);
			params.put("lvSvcCd", authConfig.LVSVC);
			// Server logout is best effort: any error is ignored and local data is removed
			// regardless.
			getHttpResult(context, authConfig.getAuthLogoutUrl(), params);
		} catch (Exception e) {
		}
		removeAuthInfo(context);
	}

	/**
	 * 로컬에 저장된 사용자의 정보를 제거한다.
	 */
	void removeAuthInfo(Context context) {
		SharedPreferences shared= context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		// clear wipes the whole preferences file, not only the AuthInfo key.
		editor.clear();
		editor.commit();
		if (authInfo != null) {
			authInfo = null;
		}
	}

	public void setSimpleLoginResult(Context context, String mbSessionId) throws AuthException, ConnectException, QuiescenceAuthException {
		try {
			// This starts with only the mbSessionId from the simple-login app. verify then asks
			// the server for both session ids, and the userId comes from the authInfo response,
			// since no id was typed.
			authInfo = new AuthInfo(authConfig.APPID, "", 0, "", null, mbSessionId);
			verify(context);

			JSONObject result = authInfo(context).getJSONObject("entity");
			authInfo = new AuthInfo(authConfig.APPID,
					result.getString("userId"),
					result.getInt("userNo"),
					result.getString("nickName"),
					authInfo.getSessionId(),
					authInfo.getMbSessionId());

			saveAuthInfo(context);
		} catch (JSONException e) {
			removeAuthInfo(context);
			throw new AuthException(context.getString(R.string.auth_fail_default_message));
		} catch (ConnectException e) {
			removeAuthInfo(context);
			throw e;
		} catch (QuiescenceAuthException e) {
			throw e;
		}
	}


	/**
	 * 계정연동 페이지 호출
	 */
	public void showActivateAccountWebpage(Context context) {
		Uri.Builder uriBuilder = Uri.parse(authConfig.getActivateAccountUrl()).buildUpon();
		// The callback URI uses the app's custom scheme with host auth and path /activate.
		uriBuilder.appendQueryParameter("callback", context.getString(R.string.CUSTOM_SCHEME) + "://auth/activate");

		Intent intent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
		// NEW_TASK allows starting from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 간편로그인 앱을 호출한다. 결과는 simpleloginresult://{APPID} 로 돌려받는다.
	 * 호출에 실패하면 false 를 반환한다.
	 */
	public boolean simpleLogin(Context context, String sid) {
		try {
			String url = String.format("partnerapp://auth?key=%s&executeurl=%s",
					sid,
					"simpleloginresult" + "://" + context.getResources().getString(R.string.APPID));
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * 사용자 정보 유효한 지 확인 한다.
	 */
	public void verify(Context context) throws QuiescenceAuthException {
		RequestParams params = new RequestParams();
		JSONObject result;
		params.put("lvSvcCd", authConfig.LVSVC);
		// Without a stored mbSessionId the request carries only lvSvcCd.
		if (authInfo != null && authInfo.getMbSessionId() != null) {
			params.put("mbSessionId", authInfo.getMbSessionId());
		}

		try {
			// Network and JSON errors are swallowed and the current session ids stay unchanged;
			// only the dormant-account case reaches the caller.
			result = getHttpResult(context, authConfig.getAuthVerifyUrl(), params);
			checkSession(context, result);
			String sessionId = result.getJSONObject("entity").getString("sessionId");
			String mbSessionId = result.getJSONObject("entity").getString("mbSessionId");
			authInfo.updateSeesionID(sessionId);
			authInfo.updateMbSeesionID(mbSessionId);
			saveAuthInfo(context);
		} catch (ConnectException e) {
		} catch (JSONException e) {
		}
	}
}
