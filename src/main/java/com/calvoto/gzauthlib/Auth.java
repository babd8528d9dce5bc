/*
 * Keeps the library's login state in one private SharedPreferences file and runs the Retrofit
 * login, verify, info, refresh and logout calls that fill and clear it. Each network method builds
 * a GZAuthService from GZAuthNetwork and enqueues one call. Its callback then writes session ids
 * and the encrypted user profile through the static setters, or wipes them through the remove
 * methods, which also clear WebView cookies. Results reach callers through the listener
 * interfaces, mostly by posting a LoginNotifier or LogoutNotifier to a main-looper Handler. The
 * login flows read the reply's memberResult and code, turning 108 into QuiescenceAuthException and
 * a code other than 1 into CustomErrorException.
 */
package com.calvoto.gzauthlib;

import android.accounts.AuthenticatorException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.calvoto.gzauthlib.listener.BaseListener;
import com.calvoto.gzauthlib.listener.RefreshSessionImpl;
import com.calvoto.gzauthlib.response.AuthGZLoginResult;
import com.calvoto.gzauthlib.response.AuthInfoResult;
import com.calvoto.gzauthlib.response.AuthLoginResult;
import com.calvoto.gzauthlib.response.AuthLogoutResult;
import com.calvoto.gzauthlib.response.AuthRefreshResult;
import com.calvoto.gzauthlib.response.AuthSNSLoginResult;
import com.calvoto.gzauthlib.response.AuthVerifyResult;
import com.calvoto.gzauthlib.response.MappingLoginResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Auth {

	private static final String TAG = "AUTH";
	/**
	 * Every key below lives in the file named PREF_NAME, which getPref opens in private mode. The
	 * _GZ session keys hold ids from the GZ login flows. The plain ones hold ids set by authLogin,
	 * authVerify, requestAuthVerify and refreshSession. isLogin needs one of each.
	 */
	private static final String PREF_NAME = "com.calvoto.gzauthlib.PREF_NAME";
	private static final String PREF_KEY_GZSESSIONID = "com.calvoto.gzauthlib.PREF_KEY_GZSESSIONID";
	private static final String PREF_KEY_MBSESSIONID = "com.calvoto.gzauthlib.PREF_KEY_MBSESSIONID";
	private static final String PREF_KEY_GZSESSIONID_GZ = "com.calvoto.gzauthlib.PREF_KEY_GZSESSIONID_GZ";
	private static final String PREF_KEY_MBSESSIONID_GZ = "com.calvoto.gzauthlib.PREF_KEY_MBSESSIONID_GZ";
	/**
	 * The id, number, nickname and lno values are written as GZAuthCrypto ciphertext. Site name
	 * and region number are kept as plain strings.
	 */
	private static final String PREF_KEY_LOGIN_USERINFO_ID = "com.calvoto.gzauthlib.PREF_KEY_LOGIN_USERINFO_ID";
	private static final String PREF_KEY_LOGIN_USERINFO_NICKNAME = "com.calvoto.gzauthlib.PREF_KEY_LOGIN_USERINFO_NICKNAME";
	private static final String PREF_KEY_LOGIN_USERINFO_NO = "com.calvoto.gzauthlib.PREF_KEY_LOGIN_USERINFO_NO";
	private static final String PREF_KEY_LOGIN_USERINFO_LNO = "com.calvoto.gzauthlib.PREF_KEY_LOGIN_USERINFO_LNO";
	private static final String PREF_KEY_LOGIN_USERINFO_SITENAME = "com.calvoto.gzauthlib.PREF_KEY_LOGIN_USERINFO_SITENAME";
	private static final String PREF_KEY_LOGIN_USERINFO_RGNNO = "com.calvoto.gzauthlib.PREF_KEY_LOGIN_USERINFO_RGNNO";
	private static final String PREF_KEY_LOGIN_USERINFO_LAST_LOGIN_ID = "com.calvoto.gzauthlib.PREF_KEY_LOGIN_USERINFO_LAST_LOGIN_ID";
	/**
	 * Preference key for the app mode string; the GZ login flows store "GZ" there through
	 * setAppMode.
	 */
	private static final String IS_GZ = "isGZ";


	/**
	 * memberResult value that the login, verify and refresh flows turn into
	 * QuiescenceAuthException. In the notifier paths this leads to the activate-account page.
	 */
	private static final int MEMBER_RESULT_NOT_ACTIVATE = 108;

	/**
	 * Server type codes accepted by the URL and mode helpers; getAuthTargetMode maps each one to
	 * one of the mode strings below.
	 */
	public static final int DEV = 0;
    public static final int QA = 1;
	public static final int LIVE = 2;
	public static final int CLOSE = 3;

	public static final String AUTH_TARGET_MODE_DEV = "dev";
	public static final String AUTH_TARGET_MODE_QA = "qa";
	public static final String AUTH_TARGET_MODE_LIVE = "live";
	public static final String AUTH_TARGET_MODE_CLOSE = "close";

	public static final String SERVER_BASE_URL = "";

	public static String getServerBaseUrl(int serverType) {
		return SERVER_BASE_URL;
	}
	public static String getWebServerDomainUrl(int serverType) { return SERVER_BASE_URL; }

	public static String getServerBaseUrlWithSSL(int serverType) {
		return SERVER_BASE_URL;
	}
	
	/**
	 * paramLvSvc does not change the result: every call returns "mobile.gdr". authLogin,
	 * linkAuthLogin and requestAuthVerify send this as the service value.
	 */
	public static String getLvSvcValue(String paramLvSvc) {
		return "mobile.gdr";
	}

	/**
	 * Unknown codes fall back to live, so getAuthTargetMode(7) returns "live" just as
	 * getAuthTargetMode(LIVE) does.
	 */
	public static String getAuthTargetMode(int serverType) {
		switch (serverType) {
        case DEV: return AUTH_TARGET_MODE_DEV;
        case QA: return AUTH_TARGET_MODE_QA;
		case LIVE: return AUTH_TARGET_MODE_LIVE;
        case CLOSE: return AUTH_TARGET_MODE_CLOSE;
		default: return AUTH_TARGET_MODE_LIVE;
        }
	}

	/**
	 * isSSL only decides which base getter supplies the prefix; either way "apps/" is appended to
	 * it.
	 */
	public static String getApiServerUrl(int serverType, boolean isSSL) {
		String serverUrl;
		if (isSSL) {
			serverUrl = getServerBaseUrlWithSSL(serverType) + "apps/";
		} else {
			serverUrl = getServerBaseUrl(serverType) + "apps/";
		}
		return serverUrl;
	}

	/**
	 * Builds its URL the same way as getApiServerUrl: the base getter chosen by isSSL, followed by
	 * "apps/".
	 */
	public static String getApiServerUrlForMobieApi(int serverType, boolean isSSL) {
		String serverUrl;
		if (isSSL) {
			serverUrl = getServerBaseUrlWithSSL(serverType) + "apps/";
		} else {
			serverUrl = getServerBaseUrl(serverType) + "apps/";
		}
		return serverUrl;
	}

	/**
	 * Returns null for a null context. getPrefEditor and the getters below call methods on the
	 * result, so they need a non-null context; only isLogin checks for null first.
	 */
	private static SharedPreferences getPref(Context context) {
		if (context == null)
			return null;

		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor getPrefEditor(Context context) {
		return getPref(context).edit();
	}
	
	/**
	 * Session id stored by the GZ login flows, or null when none was stored or removeGZSessionID
	 * has since run.
	 */
	public static String getGZSessionIDGZ(Context context) {
		return getPref(context).getString(PREF_KEY_GZSESSIONID_GZ, null);
	}

	/**
	 * Session id that requestAuthInfo, requestAuthGZInfo and authLogout send to the server; null
	 * when absent.
	 */
	public static String getGZSessionID(Context context) {
		return getPref(context).getString(PREF_KEY_GZSESSIONID, null);
	}
	
	public static String getMBSessionIDGZ(Context context) {
		return getPref(context).getString(PREF_KEY_MBSESSIONID_GZ, null);
	}

	/**
	 * Mobile session id that authVerify, requestAuthVerify and refreshSession send to the server.
	 */
	public static String getMBSessionID(Context context) {
		return getPref(context).getString(PREF_KEY_MBSESSIONID, null);
	}

	/**
	 * Logged in means both GZ session keys are present, whatever their values. authSNSLogin writes
	 * both. authLoginGz writes only the _GZ key, so after it alone this stays false unless the
	 * plain key was already stored, for example by an earlier authLogin.
	 */
	public static boolean isLogin(Context context) {

		if (context == null)
			return false;

		if (getPref(context).contains(PREF_KEY_GZSESSIONID_GZ) == true && getPref(context).contains(PREF_KEY_GZSESSIONID) == true)
			return true;
		else
			return false;
	}

	/**
	 * Holds what setLoginUserInfo stores there, which is the encrypted user id, not the plain one.
	 */
	public static String getLastLoginID(Context context) {
		return getPref(context).getString(PREF_KEY_LOGIN_USERINFO_LAST_LOGIN_ID, null);
	}

	/**
	 * Rebuilds the profile from preferences, decrypting each encrypted field with GZAuthCrypto and
	 * copying rgnNo and siteName as stored. A field that fails to decrypt falls back to its raw
	 * stored text. A missing key leaves the AuthUser default.
	 */
	public static AuthUser getLoginUserInfo(Context context) {
		SharedPreferences pref = getPref(context);

		AuthUser user = new AuthUser();

		String encryptedId = pref.getString(PREF_KEY_LOGIN_USERINFO_ID, null);
		String encryptedNickName = pref.getString(PREF_KEY_LOGIN_USERINFO_NICKNAME, null);
		String encryptedLno = pref.getString(PREF_KEY_LOGIN_USERINFO_LNO, null);
		String rgnNo = pref.getString(PREF_KEY_LOGIN_USERINFO_RGNNO, null);
		String siteName = pref.getString(PREF_KEY_LOGIN_USERINFO_SITENAME, null);

		String encryptedNo;
		// SharedPreferences.getString throws ClassCastException when the number key holds a
		// non-string value. The catch then builds the user from the raw strings and getInt.
		// setLoginUserInfo rewrites every field as an encrypted string and reads it back through
		// this method, which now finds a string and returns normally.
		try {
			encryptedNo = pref.getString(PREF_KEY_LOGIN_USERINFO_NO, null);
		} catch (Throwable e) {
			e.printStackTrace();

			user.userId = encryptedId;
			user.nickName = encryptedNickName;
			user.lno = encryptedLno;
			user.rgnNo = rgnNo;
			user.siteName = siteName;
			user.userNo = pref.getInt(PREF_KEY_LOGIN_USERINFO_NO, -1);

			return setLoginUserInfo(context, user);
		}

		if (encryptedId != null) {
			try {
				user.userId = GZAuthCrypto.decrypt(context, encryptedId);
			} catch (Throwable e) {
				e.printStackTrace();

				pref.edit()
						.putString(PREF_KEY_LOGIN_USERINFO_ID,
								GZAuthCrypto.encrypt(context, user.userId));
				pref.edit().commit();

				// Decryption failed, so the caller receives the raw stored text as the user id.
				user.userId = encryptedId;
			}
		}

		// A stored value that neither decrypts nor parses as an integer leaves userNo at its
		// default.
		if (encryptedNo != null) {
			try {
				// The stored text decrypts to the decimal number that setLoginUserInfo wrote; for
				// example, decrypted "1024" becomes userNo 1024.
				user.userNo = Integer.parseInt(GZAuthCrypto.decrypt(context,
						encryptedNo));
			} catch (Throwable e) {
				e.printStackTrace();

				pref.edit()
						.putString(PREF_KEY_LOGIN_USERINFO_NO,
								GZAuthCrypto.encrypt(context,
										String.valueOf(user.userNo)));
				pref.edit().commit();

				try {
					user.userNo = Integer.parseInt(encryptedNo);
				} catch (NumberFormatException ignored) {
				}
			}
		}

		if (encryptedNickName != null) {
			try {
				user.nickName = GZAuthCrypto.decrypt(context,
						encryptedNickName);
			} catch (Throwable e) {
				e.printStackTrace();

				pref.edit()
						.putString(PREF_KEY_LOGIN_USERINFO_NICKNAME,
								GZAuthCrypto.encrypt(context, user.nickName));
				pref.edit().commit();

				user.nickName = encryptedNickName;
			}
		}

		if (encryptedLno != null) {
			try {
				user.lno = GZAuthCrypto.decrypt(context, encryptedLno);
			} catch (Throwable e) {
				e.printStackTrace();

				pref.edit()
						.putString(PREF_KEY_LOGIN_USERINFO_LNO,
								GZAuthCrypto.encrypt(context, user.lno));
				pref.edit().commit();

				user.lno = encryptedLno;
			}
		}

		// The plain-text fields are copied last and are not passed through decryption.
		user.rgnNo = rgnNo;
		user.siteName = siteName;

		return user;
	}

	/**
	 * A null id is ignored, so the previously stored id stays in place.
	 */
	public static void setGZSessionIDGZ(Context context, String gzSessionId) {
		if(gzSessionId == null)
			return;
		SharedPreferences.Editor e = getPrefEditor(context);
		e.putString(PREF_KEY_GZSESSIONID_GZ, gzSessionId);
		e.commit();
	}

	public static void setGZSessionID(Context context, String gzSessionId) {
		if(gzSessionId == null)
			return;
		SharedPreferences.Editor e = getPrefEditor(context);
		e.putString(PREF_KEY_GZSESSIONID, gzSessionId);
		e.commit();
	}
	
	/**
	 * Unlike the other session setters, this one writes a null id as is; SharedPreferences treats
	 * putString with null like remove.
	 */
	public static void setMBSessionIDGZ(Context context, String mbSessionId) {
		SharedPreferences.Editor e = getPrefEditor(context);
		e.putString(PREF_KEY_MBSESSIONID_GZ, mbSessionId);
		e.commit();
	}

	/**
	 * A null id is removed first and then written as null, so the key ends up absent either way.
	 */
	public static void setMBSessionID(Context context, String mbSessionId) {
		if(mbSessionId == null) {
			removeMBSessionID(context);
		}
		SharedPreferences.Editor e = getPrefEditor(context);
		e.putString(PREF_KEY_MBSESSIONID, mbSessionId);
		e.commit();
	}

	public static void setLastLoginID(Context context, String val) {
		SharedPreferences.Editor e = getPrefEditor(context);
		e.putString(PREF_KEY_LOGIN_USERINFO_LAST_LOGIN_ID, val);
		e.commit();
	}

	/**
	 * Encrypts and commits userId, userNo as decimal text, and nickName. lno is written only when
	 * non-null, so an earlier lno survives an update without one. The encrypted userId is then
	 * stored as the last login id. The return value is a fresh read whose rgnNo and siteName come
	 * from preferences, not from user.
	 */
	public static AuthUser setLoginUserInfo(Context context, AuthUser user) {
		SharedPreferences.Editor e = getPrefEditor(context);

		e.putString(PREF_KEY_LOGIN_USERINFO_ID,
				GZAuthCrypto.encrypt(context, user.userId));
		e.putString(PREF_KEY_LOGIN_USERINFO_NO,
				GZAuthCrypto.encrypt(context, String.valueOf(user.userNo)));
		e.putString(PREF_KEY_LOGIN_USERINFO_NICKNAME,
				GZAuthCrypto.encrypt(context, user.nickName));

		if (user.lno != null) {
			e.putString(PREF_KEY_LOGIN_USERINFO_LNO, GZAuthCrypto.encrypt(context,
					user.lno));
		}

		e.commit();

		setLastLoginID(context, GZAuthCrypto.encrypt(context, user.userId));

		return getLoginUserInfo(context);
	}

	/**
	 * The site name is stored as plain text; a null name leaves the key absent.
	 */
	public static void setSiteName(Context context, String siteName) {
		SharedPreferences.Editor e = getPrefEditor(context);

		e.putString(PREF_KEY_LOGIN_USERINFO_SITENAME, siteName);

		e.commit();
	}

	/**
	 * Positive numbers are stored as text, so 12 becomes "12". Zero or a negative value writes
	 * null, which leaves the key absent, and getLoginUserInfo then returns rgnNo null.
	 */
	public static void setRgnNo(Context context, int rgnNo) {
		SharedPreferences.Editor e = getPrefEditor(context);

		String val = null;
		if (rgnNo > 0) {
			val = String.valueOf(rgnNo);
		}
		e.putString(PREF_KEY_LOGIN_USERINFO_RGNNO, val);

		e.commit();
	}

	/**
	 * Overwrites only the encrypted nickname and keeps the other profile fields.
	 */
	public static void setUserName(Context context, String nickName) {
		SharedPreferences.Editor e = getPrefEditor(context);

		e.putString(PREF_KEY_LOGIN_USERINFO_NICKNAME,
				GZAuthCrypto.encrypt(context, nickName));

		e.commit();
	}
	
	//////////////////////////////////////////
	/** 앱 모드 설정하기 */
	public static void setAppMode(Context context, String appMode){
		// Stored as plain text under IS_GZ; the GZ login flows pass "GZ".
		SharedPreferences.Editor e = getPrefEditor(context);
		e.putString(IS_GZ, appMode);
		e.commit();
	}
	/** 앱 모드 알아내기 */
	public static String getAppMode(Context context) {
		// Returns null until setAppMode stores a value, and again after removeAppMode.
		return getPref(context).getString(IS_GZ, null);

	}
	/** 앱 모드 삭제 */
	public static void removeAppMode(Context context) {
		SharedPreferences.Editor e = getPrefEditor(context);
		e.remove(IS_GZ);
		e.commit();
	}
	//////////////////////////////////////////
	public static void removeGZSessionID(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
			cookieSyncMngr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}

		SharedPreferences.Editor e = getPrefEditor(context);
		e.remove(PREF_KEY_GZSESSIONID);
		e.remove(PREF_KEY_GZSESSIONID_GZ);
		e.commit();
	}

	/**
	 * Removes only the plain mobile session key; the _GZ one is kept.
	 */
	public static void removeMBSessionID(Context context) {
		SharedPreferences.Editor e = getPrefEditor(context);
		e.remove(PREF_KEY_MBSESSIONID);
		e.commit();
	}

	
	/**
	 * Clears the four encrypted profile fields. Site name, region number, last login id and app
	 * mode remain.
	 */
	public static void removeLoginUserInfo(Context context) {
		SharedPreferences.Editor e = getPrefEditor(context);

		e.remove(PREF_KEY_LOGIN_USERINFO_ID);
		e.remove(PREF_KEY_LOGIN_USERINFO_NO);
		e.remove(PREF_KEY_LOGIN_USERINFO_NICKNAME);
		e.remove(PREF_KEY_LOGIN_USERINFO_LNO);

		e.commit();
	}

	/**
	 * The first argument is isError, as LoginNotifier delivers it. The last one is false when the
	 * account is not activated.
	 */
	public interface onAuthLoginResultListener {
		void onAuthLoginResultListener(boolean isError, String errorMessage,
                                       AuthUser user, boolean isMemberCheckError);
	}

	/**
	 * Adds isNeedMappingLogin plus the mapping key and value, which authSNSLogin hands back when
	 * no linked account is found.
	 */
	public interface onAuthLoginResultListenerWechat {
		void onAuthLoginResultListenerWechat(boolean isError,
											 String errorMessage, AuthUser user, boolean isMemberCheckError, boolean isNeedMappingLogin, String key, String name);
	}

	/**
	 * Receives the flag that LogoutNotifier carries; authLogout always posts it as false.
	 */
	public interface onAuthLogoutResultListener {
		void onAuthLogoutResultListener(boolean isError);
	}

	/**
	 * true only when the info reply had code "1" and the profile was stored.
	 */
	public interface onAuthInfoResponseResultListener {
		void onAuthInfoResponseResultListener(boolean isError);
	}

	/**
	 * key and executeUrl go into the calvoto5 URI as given. Returns false when startActivity
	 * throws, for example when no app handles that scheme.
	 */
	public static boolean callSimpleLoginIntent(Context context, String key, String executeUrl) {
		try {
			Uri uri = Uri.parse(String.format("calvoto5://auth?key=%s&executeurl=%s", key, executeUrl));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
			return true;
		} catch(Exception e) {
			return false;
		}
	}

	/**
	 * Opens the activate-account page under the web domain with an ACTION_VIEW intent. A non-empty
	 * QuiescenceAuthCallbackScheme value from the app's manifest meta-data is added as the
	 * callback query parameter. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. Any
	 * exception, such as a missing meta-data bundle, is swallowed.
	 */
	public static void showActivateAccountWebpage(Context context, int serverType) {
		try {
			String webServerDomainUrl = getWebServerDomainUrl(serverType);
			Uri.Builder uriBuilder = Uri.parse(webServerDomainUrl + "pages/member/activate-account").buildUpon();
			PackageManager pm=context.getPackageManager();
			ApplicationInfo ai= pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			String callbackScheme = bundle.getString("QuiescenceAuthCallbackScheme");
			if (callbackScheme != null && callbackScheme.length() > 0) {
				uriBuilder.appendQueryParameter("callback", callbackScheme);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * Password login whose outcome reaches loginListener on the main thread. A null results body
	 * shows a toast, and a null sessionId returns silently; neither notifies the listener. On
	 * success the sessions are stored and the profile is fetched before the success notifier is
	 * posted. On failure the profile, sessions and cookies are cleared.
	 */
	public static void authLogin(final Context context, String serverUrl, final String username,
								 final String password, final String siteCode, final String lvSvc,
								 final String channel, final int serverType, final onAuthLoginResultListener loginListener) {
		final GZAuthService gzAuthService;
		// A null serverUrl selects the SSL builder configured for serverType; otherwise the SSL
		// builder is pointed at serverUrl.
		if (serverUrl == null) {
			gzAuthService = GZAuthNetwork.getBuilderWithSSL(context, serverType)
					.create(GZAuthService.class);
		} else {
			gzAuthService = GZAuthNetwork
					.getBuilderChangeBaseUrlWithSSL(context, serverUrl).create(GZAuthService.class);
		}

		// Handler on the main looper, so notifiers run on the UI thread whichever thread delivers
		// the Retrofit callback.
		final Handler uiHandler = new Handler(Looper.getMainLooper());
		gzAuthService.authLogin(username, password, getLvSvcValue(lvSvc)).enqueue(
				new Callback<AuthLoginResult>() {
					public void onResponse(Call<AuthLoginResult> call,
										   Response<AuthLoginResult> response) {
						if (response.body().results == null) {
							Toast.makeText(
									context,
									context.getString(R.string.the_conncetion_is_bad_please_try_again_later),
									Toast.LENGTH_SHORT).show();
							return;
						}
						AuthLoginResult.Entity entity = response.body().results.result.entity;
						if (entity.sessionId == null) {
							return;
						}

						boolean isError = false;
						boolean isMemberCheckError = true;
						String errorMessage = null;
						try {
							// Only memberResult 108 throws here. The catch turns
							// QuiescenceAuthException into isMemberCheckError false, which makes
							// LoginNotifier open the activate-account page.
							if (entity.memberResult == MEMBER_RESULT_NOT_ACTIVATE
									|| (MEMBER_RESULT_NOT_ACTIVATE == -1 && MEMBER_RESULT_NOT_ACTIVATE > 0)) {
								throw new QuiescenceAuthException();
							}

							// A non-numeric code makes Integer.valueOf throw
							// NumberFormatException, which the catch reports with the generic
							// failure text. A numeric code other than 1 reports the server's
							// codeMessage instead.
							if (Integer.valueOf(response.body().results.result.code) != 1) {
								throw new CustomErrorException(response.body().results.result.codeMessage);
							}

							isError = false;
							setGZSessionID(context, entity.sessionId);
							setMBSessionID(context, entity.mbSessionId);
							// requestAuthInfo runs asynchronously. The success notifier is posted
							// from its listener, so it carries the profile stored by this login.
							requestAuthInfo(context, serverUrl, entity.lno, siteCode, lvSvc, channel, serverType, new onAuthInfoResponseResultListener() {
								@Override
								public void onAuthInfoResponseResultListener(boolean fetched) {
									// The fetched flag is not checked. The success notifier is
									// posted even when the info request failed, and it carries
									// whatever profile is stored at that moment.
									uiHandler.post(new LoginNotifier(context, false, null, getLoginUserInfo(context), serverType, true, loginListener));
								}
							});
						} catch (Exception e) {
							isError = true;
							errorMessage = context
									.getString(R.string.fail_to_login_please_try_again);
							e.printStackTrace();

							if (e instanceof CustomErrorException) {
								errorMessage = e.getMessage();
								isMemberCheckError = true;
							}
							else if (e instanceof QuiescenceAuthException) {
								errorMessage = e.getMessage();
								isMemberCheckError = false;
							}

							// The encrypted profile fields, both GZ session keys, the cookies and
							// the plain mobile session are cleared before the error notifier is
							// built. The notifier therefore carries the emptied profile.
							removeLoginUserInfo(context);
							removeGZSessionID(context);
							removeMBSessionID(context);
						} finally {
							// Exactly one notifier is posted for each parsed response. On success
							// it is posted by the requestAuthInfo listener above.
							if (isError) {
								uiHandler.post(new LoginNotifier(context, true, errorMessage, getLoginUserInfo(context), serverType, isMemberCheckError, loginListener));
							}
						}
					}

					// Network failures are logged and reported to the listener.
					public void onFailure(Call<AuthLoginResult> call, Throwable t) {
						Log.e(TAG, "onFailure: " + t.toString());
						// Nothing is cleared on a network failure, so this notifier carries the
						// profile that was already stored.
						uiHandler.post(new LoginNotifier(context, true, context.getString(R.string.fail_to_login_please_try_again), getLoginUserInfo(context), serverType, true, loginListener));
					}
				});
	}
	
	/**
	 * GZ password login that sends the fixed service value "mobile.gs" in place of lvSvc. It
	 * stores its ids under the _GZ keys and sets app mode "GZ". A null or empty session id calls
	 * loginListener directly with isError true and an empty message. Unlike authLogin, an error
	 * here leaves stored state in place.
	 */
	public static void authLoginGz(final Context context, String serverUrl, final String username, 
			final String password, final String siteCode, final String lvSvc, final String channel, final int serverType, final onAuthLoginResultListener loginListener,
			final String mappingKey, final String mappingValue) {
		final GZAuthService gzAuthService;
		if (serverUrl == null) {
			gzAuthService= GZAuthNetwork.getBuilderWithSSL(context, serverType).create(GZAuthService.class);
		} else {
			gzAuthService = GZAuthNetwork
					.getBuilderChangeBaseUrlWithSSL(context, serverUrl).create(GZAuthService.class);
		}

		final Handler uiHandler = new Handler(Looper.getMainLooper());
		gzAuthService.authLoginGz(username, password, "mobile.gs").enqueue(
				new Callback<AuthGZLoginResult>() {
					public void onResponse(Call<AuthGZLoginResult> call, 
								Response<AuthGZLoginResult> response) {
						if (response.body().results == null) {
							Toast.makeText(
									context,
									context.getString(R.string.the_conncetion_is_bad_please_try_again_later), 
									Toast.LENGTH_SHORT).show();
							return;
						}
						AuthGZLoginResult.Entity entity = response.body().results.data.entity;
						if (entity.sessionId == null || entity.sessionId.isEmpty()) {
							
							// Called directly rather than posted through the handler, so the LOGIN
							// broadcast and the activation page do not follow.
							loginListener.onAuthLoginResultListener(true, "", getLoginUserInfo(context), true);
							return;
						}
						
						boolean isError = false;
						boolean isMemberCheckError = true;
						String errorMessage = null;
						try {
							if (entity.memberResult == MEMBER_RESULT_NOT_ACTIVATE
									|| (MEMBER_RESULT_NOT_ACTIVATE == -1 && MEMBER_RESULT_NOT_ACTIVATE > 0)) {
								throw new QuiescenceAuthException();
							}
							
							if (Integer.valueOf(response.body().results.data.code) != 1) {
								throw new CustomErrorException(response.body().results.data.codeMessage);
							}
							
							isError = false;
							setGZSessionIDGZ(context, entity.sessionId);
							setMBSessionIDGZ(context, entity.mbSessionId);
							setAppMode(context, "GZ");

							// With a mapping key, a mapping login links the new session using
							// mappingKey, mappingValue and "wechat". A reply code of "0" clears
							// the profile, sessions and cookies; other replies and failures change
							// nothing. The finally block does not wait for this reply.
							if (mappingKey != "") {
								if (serverUrl == null) {
									GZAuthService auth = GZAuthNetwork.getBuilderWithSSL(context, serverType).create(GZAuthService.class);
									String gzSession = response.body().results.data.entity.sessionId;
									auth.mappingLogin(gzSession, mappingKey, mappingValue, "wechat").enqueue(new Callback<MappingLoginResult>() {
										public void onResponse(Call<MappingLoginResult> call, Response<MappingLoginResult> response) {
											if (response.body().results.data.code.equals("0")) {
												removeLoginUserInfo(context);
												removeMBSessionID(context);
												removeGZSessionID(context);
											}
										}
										@Override
										public void onFailure(Call<MappingLoginResult> call, Throwable t) {
											Log.e(TAG, "onFailure: " + t.toString());
										}
									});
								} else {
									GZAuthService auth = GZAuthNetwork.getBuilderChangeBaseUrlWithSSL(context, serverUrl).create(GZAuthService.class);
									String gzSession = response.body().results.data.entity.sessionId;
									auth.mappingLogin(gzSession, mappingKey, mappingValue, "wechat").enqueue(new Callback<MappingLoginResult>() {
										public void onResponse(Call<MappingLoginResult> call, Response<MappingLoginResult> response) {
											if (response.body().results.data.code.equals("0")) {
												removeLoginUserInfo(context);
												removeMBSessionID(context);
												removeGZSessionID(context);
											}
										}
										@Override
										public void onFailure(Call<MappingLoginResult> call, Throwable t) {
											Log.e(TAG, "onFailure: " + t.toString());
										}
									});
								}
							}
						} catch (Exception e) {
							isError = true;
							errorMessage = context
									.getString(R.string.fail_to_login_please_try_again);
							e.printStackTrace();
							
							if (e instanceof CustomErrorException) {
								errorMessage = e.getMessage();
								isMemberCheckError = true;
							}
							else if (e instanceof QuiescenceAuthException) {
								errorMessage = e.getMessage();
								isMemberCheckError = false;
							}
						} finally {
							// One notifier is posted for every response that gets past the session
							// check, and it reads the profile after any storing above.
							LoginNotifier loginNotifier = null;
							if (!isError){
								loginNotifier = new LoginNotifier(context, false, null, getLoginUserInfo(context), serverType, true, loginListener);
							} else {
								loginNotifier = new LoginNotifier(context, true, errorMessage, getLoginUserInfo(context), serverType, isMemberCheckError, loginListener);
							}
							uiHandler.post(loginNotifier);
						}
					}
					
					public void onFailure(Call<AuthGZLoginResult> call, Throwable t) {
						Log.e(TAG, "onFailure: " + t.toString());
						uiHandler.post(new LoginNotifier(context, true, context.getString(R.string.fail_to_login_please_try_again), getLoginUserInfo(context), serverType, true, loginListener));
					}
				});
	}

	/**
	 * Social login that identifies the user by mappingKey and mappingValue with provider "wechat".
	 * On success it stores gdrSessionId as the plain GZ id and sessionId as the _GZ id, so isLogin
	 * becomes true when gdrSessionId is non-null. It also copies mbSessionId into both mobile
	 * keys.
	 */
	public static void authSNSLogin(final Context context, String serverUrl, String username, String password,
									final int serverType, final onAuthLoginResultListenerWechat loginListener,
									final String mappingKey, final String mappingValue) {
		final GZAuthService gzAuthService;
		if (serverUrl == null) {
			gzAuthService = GZAuthNetwork.getBuilderWithSSL(context, serverType)
					.create(GZAuthService.class);
		} else {
			gzAuthService = GZAuthNetwork
					.getBuilderChangeBaseUrlWithSSL(context, serverUrl).create(GZAuthService.class);
		}

		final Handler uiHandler = new Handler(Looper.getMainLooper());
		gzAuthService.authSNSLogin(mappingKey, mappingValue, "wechat").enqueue(
				new Callback<AuthSNSLoginResult>() {
					public void onResponse(Call<AuthSNSLoginResult> call,
										   Response<AuthSNSLoginResult> response) {
						if (response.body().results == null) {
							Toast.makeText(
									context,
									context.getString(R.string.the_conncetion_is_bad_please_try_again_later),
									Toast.LENGTH_SHORT).show();
							return;
						}
						AuthSNSLoginResult.Entity entity = response.body().results.data.entity;
						if (entity.sessionId == null || entity.sessionId.isEmpty()) {
							// no linked account yet: ask the caller to do a mapping login
							loginListener.onAuthLoginResultListenerWechat(true, "", getLoginUserInfo(context), true, true, mappingKey, mappingValue);
							return;
						}

						boolean isError = false;
						boolean isMemberCheckError = true;
						String errorMessage = null;
						try {
							if (entity.memberResult == MEMBER_RESULT_NOT_ACTIVATE
									|| (MEMBER_RESULT_NOT_ACTIVATE == -1 && MEMBER_RESULT_NOT_ACTIVATE > 0)) {
								throw new QuiescenceAuthException();
							}

							if (Integer.valueOf(response.body().results.data.code) != 1) {
								throw new CustomErrorException(response.body().results.data.codeMessage);
							}

							isError = false;
							// setGZSessionID ignores null, so a reply without gdrSessionId keeps
							// any earlier plain id.
							setGZSessionID(context, entity.gdrSessionId);
							setGZSessionIDGZ(context, entity.sessionId);
							setMBSessionIDGZ(context, entity.mbSessionId);
							setMBSessionID(context, entity.mbSessionId);
							setAppMode(context, "GZ");
						} catch (Exception e) {
							isError = true;
							errorMessage = context
									.getString(R.string.fail_to_login_please_try_again);
							e.printStackTrace();

							if (e instanceof CustomErrorException) {
								errorMessage = e.getMessage();
								isMemberCheckError = true;
							}
							else if (e instanceof QuiescenceAuthException) {
								errorMessage = e.getMessage();
								isMemberCheckError = false;
							}

							removeLoginUserInfo(context);
							removeGZSessionID(context);
							removeMBSessionID(context);
						} finally {
							LoginNotifier loginNotifier = null;
							if (!isError) {
								// This LoginNotifier uses the wechat constructor, whose run
								// reports isNeedMappingLogin false with an empty key and name.
								loginNotifier = new LoginNotifier(context, false, null, getLoginUserInfo(context), serverType, true, loginListener);
							} else {
								loginNotifier = new LoginNotifier(context, true, errorMessage, getLoginUserInfo(context), serverType, isMemberCheckError, loginListener);
							}
							uiHandler.post(loginNotifier);
						}
					}

					public void onFailure(Call<AuthSNSLoginResult> call, Throwable t) {
						Log.e(TAG, "onFailure: " + t.toString());
						uiHandler.post(new LoginNotifier(context, true, context.getString(R.string.fail_to_login_please_try_again), getLoginUserInfo(context), serverType, true, loginListener));
					}
				});
	}

	/**
	 * A new thread posts a no-error notifier with a null user to the main thread. That notifier
	 * also sends the LOGIN broadcast.
	 */
	public static void authSimpleLoginWithIntentResult(final Context context, Uri intentData, String username, String password,
												final onAuthLoginResultListener loginListener, final int serverType) {
		final Handler uiHandler = new Handler(Looper.getMainLooper());

		intentData.getQueryParameter("mbSessionId");

		Thread login = new Thread(){
			@Override
			public void run() {
				uiHandler.post(new LoginNotifier(context, false, null, null, serverType, true, loginListener));
				super.run();
			}
		};
		login.start();
	}

	/**
	 * Verifies the stored mobile session. Only memberResult 100 stores the returned ids and calls
	 * onSuccess; any other value calls neither listener method. An exception or a network failure
	 * removes the GZ sessions and cookies before onFail.
	 */
	public static void authVerify(final Context context, String serverUrl, String username, int serverType,
								  String siteCode, String lvSvc, final BaseListener listener) {
		final GZAuthService gzAuthService;
		if (serverUrl == null) {
			// A null serverUrl uses getBuilder with the true flag; a custom URL goes through
			// getBuilderWithSessionWithSSL.
			gzAuthService = GZAuthNetwork.getBuilder(context, serverType, true).create(GZAuthService.class);
		} else {
			gzAuthService = GZAuthNetwork.getBuilderWithSessionWithSSL(context, serverUrl).create(GZAuthService.class);
		}

		getMBSessionID(context);
		gzAuthService.authVerify(getMBSessionID(context), lvSvc, username, "3.0.7").enqueue(
				new Callback<AuthVerifyResult>() {
					@Override
					public void onFailure(Call<AuthVerifyResult> call, Throwable t) {
						removeGZSessionID(context);
						listener.onFail(t.getMessage());
					}

					@Override
					public void onResponse(Call<AuthVerifyResult> call, Response<AuthVerifyResult> response) {
						try {
							AuthVerifyResult result = response.body();
							AuthVerifyResult.Entity entity = result.results.result.entity;
							if (entity.memberResult == 100) {
								setGZSessionID(context, entity.sessionId);
								setMBSessionID(context, result.results.result.entity.mbSessionId);
								listener.onSuccess();
							}
						} catch (Exception e) {
							removeGZSessionID(context);
							listener.onFail(e.getMessage());
						}
					}
				});
	}

	/**
	 * Sends the same request and runs the same checks as authLogin, but posts nothing to the main
	 * thread. Success stores the sessions and starts requestAuthInfo without a listener. Errors
	 * clear the profile, sessions and cookies. A null results body shows a toast, and a network
	 * failure is only logged.
	 */
	public static void linkAuthLogin(final Context context, String serverUrl, final String username,
			final String password, final String siteCode, final String lvSvc, final String channel,
			final int serverType, final onAuthLoginResultListener loginListener) {

		final GZAuthService gzAuthService;
		if (serverUrl == null) {
			gzAuthService = GZAuthNetwork.getBuilderWithSSL(context, serverType)
					.create(GZAuthService.class);
		} else {
			gzAuthService = GZAuthNetwork
					.getBuilderChangeBaseUrlWithSSL(context, serverUrl).create(GZAuthService.class);
		}

		new Handler(Looper.getMainLooper());
		gzAuthService.authLogin(username, password, getLvSvcValue(lvSvc)).enqueue(
				new Callback<AuthLoginResult>() {
					public void onResponse(Call<AuthLoginResult> call,
							Response<AuthLoginResult> response) {
						if (response.body().results == null) {
							Toast.makeText(
									context,
									context.getString(R.string.the_conncetion_is_bad_please_try_again_later),
									Toast.LENGTH_SHORT).show();
							return;
						}
						AuthLoginResult.Entity entity = response.body().results.result.entity;
						if (entity.sessionId == null) {
							return;
						}

						try {
							if (entity.memberResult == MEMBER_RESULT_NOT_ACTIVATE
									|| (MEMBER_RESULT_NOT_ACTIVATE == -1 && MEMBER_RESULT_NOT_ACTIVATE > 0)) {
								throw new QuiescenceAuthException();
							}

							if (Integer.valueOf(response.body().results.result.code) != 1) {
								throw new CustomErrorException(response.body().results.result.codeMessage);
							}

							setGZSessionID(context, entity.sessionId);
							setMBSessionID(context, entity.mbSessionId);
							requestAuthInfo(context, serverUrl, entity.lno, siteCode, lvSvc, channel, serverType, null);
						} catch (Exception e) {
							context.getString(R.string.fail_to_login_please_try_again);
							e.printStackTrace();

							if (e instanceof CustomErrorException) {
								e.getMessage();
							}
							else if (e instanceof QuiescenceAuthException) {
								e.getMessage();
							}

							removeLoginUserInfo(context);
							removeGZSessionID(context);
							removeMBSessionID(context);
						}
					}

					public void onFailure(Call<AuthLoginResult> call, Throwable t) {
						Log.e(TAG, "onFailure: " + t.toString());
					}
				});
	}
	
	/**
	 * GZ login whose reply is handled by LinkAuthLoginCallback. That callback keeps these
	 * arguments so a later mapping login can report through the same listener and main-thread
	 * handler.
	 */
	public static void linkAuthLoginGz(final Context context, String serverUrl, final String username, 
			final String password, final String siteCode, final String lvSvc, final String channel, final int serverType, final onAuthLoginResultListener loginListener,
			final String mappingKey, final String mappingValue) {
		final GZAuthService gzAuthService;
		if (serverUrl == null) {
			gzAuthService= GZAuthNetwork.getBuilderWithSSL(context, serverType).create(GZAuthService.class);
		} else {
			gzAuthService = GZAuthNetwork
					.getBuilderChangeBaseUrlWithSSL(context, serverUrl).create(GZAuthService.class);
		}

		Handler uiHandler = new Handler(Looper.getMainLooper());
		gzAuthService.authLoginGz(username, password, "mobile.gs").enqueue(
				new LinkAuthLoginCallback(context, mappingKey, serverUrl, serverType, mappingValue, uiHandler, loginListener));
	}

	/**
	 * Logs out with isLimitCheck true, using the default server for serverType.
	 */
	public static void authLogout(Context context, onAuthLogoutResultListener logoutListener, int serverType, String serviceKey) {
		authLogout(context, true, logoutListener, serverType, serviceKey);
	}

	public static void authLogout(Context context, boolean isLimitCheck, onAuthLogoutResultListener logoutListener, int serverType, String serviceKey) {
		authLogout(context, null, isLimitCheck, logoutListener, serverType, serviceKey);
	}

	/**
	 * The stored GZ session id is read into the logout request at enqueue time. The local state is
	 * then cleared at once, without waiting for the reply, which is ignored. The posted
	 * LogoutNotifier carries false, so the listener receives false and the LOGOUT broadcast is
	 * sent.
	 */
	public static void authLogout(Context context, String serverUrl, boolean isLimitCheck, onAuthLogoutResultListener logoutListener, int serverType, String serviceKey) {
		final GZAuthService gzAuthService;

		Looper.myLooper();
		final Looper mainLooper = Looper.getMainLooper();
		final Handler uiHandler = new Handler(mainLooper);

		if (serverUrl == null) {
			gzAuthService = GZAuthNetwork.getBuilderWithSSL(context, serverType).create(GZAuthService.class);
		} else {
			gzAuthService = GZAuthNetwork.getBuilderChangeBaseUrlWithSSL(context, serverUrl)
					.create(GZAuthService.class);
		}

		gzAuthService.authLogout(serviceKey, getGZSessionID(context)).enqueue(
				new Callback<AuthLogoutResult>() {
					public void onFailure(Call<AuthLogoutResult> call, Throwable t) {

					}

					public void onResponse(Call<AuthLogoutResult> call,
							Response<AuthLogoutResult> response) {

					}

				});

		// Clears the cookies, both GZ keys, the encrypted profile and the plain mobile session.
		// The _GZ mobile key and the app mode remain.
		removeGZSessionID(context);
		removeLoginUserInfo(context);
		removeMBSessionID(context);
		LogoutNotifier logoutNotifier = new LogoutNotifier(context, false, logoutListener);
		uiHandler.post(logoutNotifier);
	}

	/**
	 * The shorter overloads fill in a null listener and then a null serverUrl, which selects the
	 * default builder.
	 */
	public static void requestAuthInfo(Context context, String lno, String siteCode,
									   String lvSvc, String channel, int serverType) {

		requestAuthInfo(context, lno, siteCode, lvSvc, channel, serverType, null);
	}

	public static void requestAuthInfo(Context context, String lno, String siteCode,
									   String lvSvc, String channel, int serverType, final onAuthInfoResponseResultListener responseListener) {
		requestAuthInfo(context, null, lno, siteCode, lvSvc, channel, serverType, responseListener);
	}

	/**
	 * Fetches the profile for the stored GZ session and saves it together with the caller's lno.
	 * Unlike the login calls, it uses the non-SSL-named builders: getBuilder with the true flag,
	 * or getBuilderChangeBaseUrl for a custom URL. A given listener hears true after storing, or
	 * false for a code other than "1", a network failure or any exception such as a missing body.
	 */
	public static void requestAuthInfo(final Context context, final String serverUrl, final String lno, final String siteCode, final String lvSvc, final String channel,
									   final int serverType, final onAuthInfoResponseResultListener responseListener) {
		final GZAuthService gzAuthService;
		if (serverUrl == null) {
			gzAuthService = GZAuthNetwork.getBuilder(context, serverType, true).create(GZAuthService.class);
		} else {
			gzAuthService = GZAuthNetwork.getBuilderChangeBaseUrl(context, serverUrl)
					.create(GZAuthService.class);
		}

		gzAuthService.authInfo(getGZSessionID(context), lvSvc, siteCode, "3.0.7", channel).enqueue(
				new Callback<AuthInfoResult>() {
					public void onFailure(Call<AuthInfoResult> call, Throwable t) {
						if (responseListener != null) {
							responseListener.onAuthInfoResponseResultListener(false);
						}
					}

					public void onResponse(Call<AuthInfoResult> call,
										   Response<AuthInfoResult> response) {
						try {
							// The code is compared as text ignoring case, so "1" passes and "01"
							// does not.
							if (!response.body().results.result.code.equalsIgnoreCase("1")) {
								if (responseListener != null) {
									responseListener.onAuthInfoResponseResultListener(false);
								}
								return;
							}

							AuthUser user = new AuthUser();
							user.userId = response.body().results.result.entity.userId;
							user.nickName = response.body().results.result.entity.userNickName;
							user.userNo = response.body().results.result.entity.userNo;
							user.lno = lno;

							// setLoginUserInfo keeps the stored rgnNo and siteName, and it leaves
							// lno unchanged when the caller passed null.
							Auth.setLoginUserInfo(context, user);
							
							if (responseListener != null) {
								responseListener.onAuthInfoResponseResultListener(true);
							}
						} catch (Throwable e) {
							e.printStackTrace();

							if (responseListener != null) {
								responseListener.onAuthInfoResponseResultListener(false);
							}
						}
					}
				});
	}

	
	/**
	 * Passes null as serverUrl and this method's serverUrl argument as the username of the longer
	 * overload. The default builder for serverType is therefore always used here.
	 */
	public static void requestAuthVerify(Context context, String serverUrl, int serverType, onAuthLoginResultListener loginListener) {
		requestAuthVerify(context, null, serverUrl, serverType, loginListener);
	}
	
	/**
	 * Re-verifies the stored mobile session and reports the result through a posted LoginNotifier.
	 * No result code is checked here; only memberResult 108 counts as an error in a parsed reply.
	 */
	public static void requestAuthVerify(final Context context, String serverUrl, final String username,
			final int serverType, final onAuthLoginResultListener loginListener) {

		Looper mainLooper = null;

		Looper.myLooper();
		mainLooper = Looper.getMainLooper();

		final Handler uiHandler = new Handler(mainLooper);
				
		final GZAuthService gzAuthService;
		if (serverUrl == null) {
			gzAuthService = GZAuthNetwork.getBuilder(context, serverType, true).create(GZAuthService.class);
		} else {
			gzAuthService = GZAuthNetwork.getBuilderChangeBaseUrl(context, serverUrl).create(GZAuthService.class);
		}
		// getLvSvcValue returns "mobile.gdr" whatever username is, and username is also sent
		// unchanged as its own field.
		gzAuthService.authVerify(getMBSessionID(context), getLvSvcValue(username), username, "3.0.7").enqueue(
				new Callback<AuthVerifyResult>() {
					// A network failure clears the state and calls the listener directly on the
					// callback's thread with isMemberCheckError false. No LoginNotifier is used,
					// so no broadcast or activation page follows.
					public void onFailure(Call<AuthVerifyResult> call, Throwable t) {
						removeLoginUserInfo(context);
						removeGZSessionID(context);
						removeMBSessionID(context);
						loginListener.onAuthLoginResultListener(true, t.getMessage(), getLoginUserInfo(context), false);
					}

					public void onResponse(Call<AuthVerifyResult> call,
							Response<AuthVerifyResult> response) {

						boolean isError = false;
						boolean isMemberCheckError = true;
						String errorMessage = null;

						try {
							// Non-null ids are stored before the 108 check, so for a not-activated
							// account they are written and then removed again by the catch.
							if (response.body().results.result.entity.sessionId != null) {
								setGZSessionID(context, response.body().results.result.entity.sessionId);
							}
							if (response.body().results.result.entity.mbSessionId != null) {
								setMBSessionID(context, response.body().results.result.entity.mbSessionId);
							}

							if (response.body().results.result.entity.memberResult == MEMBER_RESULT_NOT_ACTIVATE
									|| (MEMBER_RESULT_NOT_ACTIVATE == -1 && MEMBER_RESULT_NOT_ACTIVATE > 0)) {
								throw new QuiescenceAuthException();
							}
						} catch (Exception e) {
							isError = true;
							errorMessage = context
									.getString(R.string.fail_to_login_please_try_again);
							e.printStackTrace();

							if (e instanceof CustomErrorException) {
								errorMessage = e.getMessage();
								isMemberCheckError = true;
							}
							else if (e instanceof QuiescenceAuthException) {
								errorMessage = e.getMessage();
								isMemberCheckError = false;
							}

							removeLoginUserInfo(context);
							removeGZSessionID(context);
							removeMBSessionID(context);
						} finally {
							LoginNotifier loginNotifier = null;
							if (!isError)
								loginNotifier = new LoginNotifier(context, false, null, getLoginUserInfo(context), serverType, true, loginListener);
							else
								loginNotifier = new LoginNotifier(context, true, errorMessage, getLoginUserInfo(context), serverType, isMemberCheckError, loginListener);
							uiHandler.post(loginNotifier);
						}
					}

				});
	}

	/**
	 * 자동 로그인 실행 -> 인증 시간 연장
	 * @param context
	 * @param serviceKey
	 * @param serverType
	 * @param serverUrl
	 * @param sessionListener
	 */
	public static void refreshSession(Context context, String serviceKey, int serverType, String serverUrl, final RefreshSessionImpl.RefreshSessionListener sessionListener) {
		// Delegates with a null lvSvc, which selects the default builder for serverType.
		refreshSession(context, null, serviceKey, serverType, serverUrl, sessionListener);
	}

	/**
	 * 자동 로그인 실행 -> 인증 시간 연장
	 * @param context
	 * @param lvSvc
	 * @param serviceKey
	 * @param serverType
	 * @param serverUrl
	 * @param sessionListener
	 */
	public static void refreshSession(final Context context, String lvSvc, final String serviceKey, final int serverType, String serverUrl, final RefreshSessionImpl.RefreshSessionListener sessionListener) {
		// lvSvc, not serverUrl, decides the builder. Null takes the default for serverType;
		// otherwise lvSvc is handed to getBuilderWithSessionWithSSL. The request carries the
		// stored mobile session id, "3.0.7" and serviceKey.
		final GZAuthService gzAuthService;
		if (lvSvc == null) {
			gzAuthService = GZAuthNetwork.getBuilder(context, serverType, true).create(GZAuthService.class);
		} else {
			gzAuthService = GZAuthNetwork.getBuilderWithSessionWithSSL(context, lvSvc).create(GZAuthService.class);
		}
		gzAuthService.refreshSessionID(getMBSessionID(context), "3.0.7", serviceKey).enqueue(new Callback<AuthRefreshResult>() {
			private final int firstCode = 1;
			private final int secondCode = 0;
			private final int thirdCode = -1;
			private final int fourthCode = -2;

			@Override
			public void onResponse(Call<AuthRefreshResult> call, Response<AuthRefreshResult> response) {
				try {
					AuthRefreshResult authRefreshResult = response.body();

					// A code other than 1 becomes AuthenticatorException, and a null body becomes
					// a NullPointerException. Both land in the catch that logs the user out.
					if (authRefreshResult.code != 1)
						throw new AuthenticatorException();

					AuthLoginResult.Entity entity = authRefreshResult.data;
					if (entity != null && entity.memberResult == MEMBER_RESULT_NOT_ACTIVATE) {
						throw new QuiescenceAuthException();
					}

					//성공했을때.
					setGZSessionID(context, response.body().GZ_SESSION_ID);
					// setGZSessionID above ignores a null GZ_SESSION_ID, so success can be
					// reported while the previous id is still stored.
					if (sessionListener != null) {
						sessionListener.refreshSessionSuccess();
					}


				} catch (Exception e) {
					if (sessionListener != null) {
						sessionListener.refreshSessionFailed();
					}

					// Any failure ends the session. authLogout sends the logout, clears the local
					// state and posts a notifier that sends the LOGOUT broadcast. A
					// session-expired toast follows, and a not-activated account also gets the
					// activate-account page.
					authLogout(context, new onAuthLogoutResultListener() {
						@Override
						public void onAuthLogoutResultListener(boolean isError) {

						}
					}, serverType, serviceKey);

					Toast.makeText(context, R.string.str_toast_session_expired, Toast.LENGTH_SHORT).show();

					if (e instanceof QuiescenceAuthException) {
						Auth.showActivateAccountWebpage(context, serverType);
					}
				}
			}

			@Override
			public void onFailure(Call<AuthRefreshResult> call, Throwable t) {
				// A network failure only calls responseFailed. Unlike a bad reply, it leaves the
				// stored sessions in place.
				if (sessionListener != null) {
					sessionListener.responseFailed();
				}
			}
		});
	}



	/**
	 * Same request and storage as the full requestAuthInfo overload, reporting through callback; a
	 * null callback skips the reports.
	 */
	public static void requestAuthGZInfo(final Context context, String serverUrl,
			final String lno, String siteCode, String lvSvc, final String channel, int serverType, final onAuthInfoResponseResultListener callback) {
		
		final GZAuthService gzAuthService;
		if (serverUrl == null) {
			gzAuthService = GZAuthNetwork.getBuilder(context, serverType, true).create(GZAuthService.class);
		} else {
			gzAuthService = GZAuthNetwork.getBuilderChangeBaseUrl(context, serverUrl)
					.create(GZAuthService.class);
		}

		gzAuthService.authInfo(getGZSessionID(context), lvSvc, siteCode, "3.0.7", channel).enqueue(
				new Callback<AuthInfoResult>() {
					public void onFailure(Call<AuthInfoResult> call, Throwable t) {
						if (callback != null) {
							callback.onAuthInfoResponseResultListener(false);
						}
					}

					public void onResponse(Call<AuthInfoResult> call,
							Response<AuthInfoResult> response) {
						try {
							if (!response.body().results.result.code.equalsIgnoreCase("1")) {
								if (callback != null) {
									callback.onAuthInfoResponseResultListener(false);
								}
								return;
							}
			
							AuthUser user = new AuthUser();
							user.userId = response.body().results.result.entity.userId;
							user.nickName = response.body().results.result.entity.userNickName;
							user.userNo = response.body().results.result.entity.userNo;
							user.lno = lno;
			
							setLoginUserInfo(context, user);
							
							if (callback != null) {
								callback.onAuthInfoResponseResultListener(true);
							}
						} catch (Throwable e) {
							e.printStackTrace();
							
							if (callback != null) {
								callback.onAuthInfoResponseResultListener(false);
							}
						}
					}
				});
	}
	
	/**
	 * Runnable posted to the main thread to deliver one login outcome, and each constructor sets
	 * exactly one of the two listeners. Whatever the field names say, success holds the isError
	 * flag that callers pass, and memberActivated holds isMemberCheckError.
	 */
	static class LoginNotifier implements Runnable {
		Context context;
		boolean success;
		String message;
		onAuthLoginResultListener loginListener;
		onAuthLoginResultListenerWechat wechatListener;
		AuthUser user;
		int serverType;
		boolean memberActivated;

		public LoginNotifier(Context context, boolean success, String message,
							 AuthUser user, int serverType, boolean isMemberCheckError, onAuthLoginResultListener loginListener) {
			this.context = context;
			this.success = success;
			this.message = message;
			this.user = user;
			this.loginListener = loginListener;
			this.serverType = serverType;
			this.memberActivated = isMemberCheckError;
		}

		public LoginNotifier(Context context, boolean success, String message,
							 AuthUser user, int serverType, boolean isMemberCheckError,
							 onAuthLoginResultListenerWechat wechatListener) {
			this.context = context;
			this.success = success;
			this.message = message;
			this.user = user;
			this.wechatListener = wechatListener;
			this.serverType = serverType;
			this.memberActivated = isMemberCheckError;
		}

		@Override
		public void run() {
			// Both listeners receive the stored flag in their isError position.
			if (loginListener != null) {
				loginListener.onAuthLoginResultListener(success, message, user, memberActivated);
			}
			if (wechatListener != null) {
				wechatListener.onAuthLoginResultListenerWechat(success, message, user, memberActivated, false, "", "");
			}

			// The LOGIN broadcast goes out only when the flag is false, that is, for a no-error
			// outcome. setPackage limits delivery to this app's package.
			if (!success) {
				Intent intent = new Intent("com.calvoto.android.gma.LOGIN");
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			// In the shown callers, isMemberCheckError is false only after
			// QuiescenceAuthException, so the activate-account page opens once the listener has
			// run.
			if (!memberActivated) {
				Auth.showActivateAccountWebpage(context, serverType);
			}
		}
	}
	
	/**
	 * Delivers a logout outcome on the main thread. authLogout always passes false, so the
	 * listener hears false and the LOGOUT broadcast, limited to this package, is sent.
	 */
	private static class LogoutNotifier implements Runnable {
		Context context;
		boolean success;
		onAuthLogoutResultListener listener;
		
		public LogoutNotifier(Context context, boolean success, onAuthLogoutResultListener listener) {
			this.context = context;
			this.success = success;
			this.listener = listener;
		}
		
		@Override
		public void run() {
			if(listener != null) {
				listener.onAuthLogoutResultListener(success);
			}

			if (!success) {
				Intent intent = new Intent("com.calvoto.android.gma.LOGOUT");
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Raised for memberResult 108. Its fixed message becomes the error message passed to the
	 * listener, and catching it sets isMemberCheckError false.
	 */
	public static class QuiescenceAuthException extends Exception {
		public QuiescenceAuthException() {
			super("휴면 해지 페이지로 이동합니다.");
		}
	}
	/**
	 * Carries the server's codeMessage, so the catch blocks can report it instead of the generic
	 * failure text.
	 */
	static class CustomErrorException extends Exception {
		public CustomErrorException(String errorDesc) {
			super(errorDesc);
		}
	}
}
