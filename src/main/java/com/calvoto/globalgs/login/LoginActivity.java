/*
 * The activity is the sign-in screen. It collects an ID and password, keeps the login button
 * enabled only while both fields hold text, and sends the credentials through two Auth calls whose
 * answers arrive in onAuthLoginResultListener. A second path signs in through WeChat: onClick
 * sends an SDK auth request, onResume picks up the code that WXEntryActivity leaves in its static
 * token, getWeChatInfo trades it over Retrofit for an access token and union id, and
 * Auth.authSNSLogin answers in onAuthLoginResultListenerWechat. The language popup and changeLang
 * share the "TEST" preference key "lang" (digits "0" to "4") and rewrite static URL fields in
 * WebPackageManager and GDRURL, so other screens open whichever language was chosen last.
 */
package com.calvoto.globalgs.login;

import android.support.annotation.Nullable;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Util.KeyboardUtil;
import com.calvoto.globalgs.Util.PreferenceUtil;
import com.calvoto.globalgs.Util.StatusBarUtil;
import com.calvoto.globalgs.application.GDRApplication;
import com.calvoto.globalgs.component.GDRBaseActivity;
import com.calvoto.globalgs.config.GDRConstants;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.main.MainActivity;
import com.calvoto.globalgs.ultron.GDRWebActivity;
import com.calvoto.globalgs.view.DialogUtil;
import com.calvoto.globalgs.wxapi.WXEntryActivity;
import com.calvoto.globalgs.wxapi.WeChatApi;
import com.calvoto.globalgs.wxapi.WeChatResult;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.AuthUser;
import com.calvoto.gzauthlib.GCMHelper;
import com.calvoto.ultronmodule.LocaleManager;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends GDRBaseActivity
		implements View.OnClickListener, Auth.onAuthLoginResultListener, Auth.onAuthLoginResultListenerWechat {
	public static int RESULT_NOT_ACTIVATE = 3;
	private final static String TAG = "LoginActivity";
	/**
	 * Static, so it outlives this activity instance and can be read through getPositionSelected;
	 * it stays -1 until an item in the language popup is clicked.
	 */
	public static Integer positionSelected = -1;
	/**
	 * Both flags start false on every creation. isAutoLogin drives the check icon, the checkbox
	 * background and the stored auto-login preference; isOpenPopup records whether the language
	 * list is showing and is flipped by every toggle of it.
	 */
	private Boolean isAutoLogin, isOpenPopup = isAutoLogin = isOpenPopup = false;
	private Integer temp = 0;
	/**
	 * Guards onAuthLoginResultListener so that one press of the login button is acted on once,
	 * even though authLogin and authLoginGz each report back; it is reset to false each time
	 * credentials are sent.
	 */
	private boolean isLoginAnswered = false;

	private TextView btnRegister, btnFindId, btnResetPassword, txt_auto_login, txt_btn_login, txt_or, icon_wechat;
	private RelativeLayout btnLogin, btnBack, btn_login_wechat, spnLangLogin, rltPopup, checkboxAuto;
	private LinearLayout v_autoLogin;
	private ImageView iv_autoLogin, imgDropdownLogin;
	public ImageView ic_drop;
	EditText v_etID = null;
	EditText v_etPW = null;
	private IWXAPI api;
	private TextView txtCurLang;
	private ListView listPopup;

	/**
	 * Order matters: index i is stored as the "lang" digit i and maps to en, zh, ja, vi, ko in
	 * that order in onItemClick, changeLang, getLang and the switch in onCreate.
	 */
	private String[] language = {"English", "中文", "日本語", "Tiếng Việt", "한국어"};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		StatusBarUtil.setTransparent(this);

		Log.d("KyNT", "LoginActivity");
		// The same app id registers the API here and is sent again in getWeChatInfo's token
		// request; registration has to happen before sendReq in onClick.
		api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), true);
		api.registerApp(getString(R.string.wechat_app_id));
		v_etID = (EditText) findViewById(R.id.et_username);
		v_etPW = (EditText) findViewById(R.id.et_password);
		txt_auto_login = (TextView) findViewById(R.id.txt_auto_login);
		txt_btn_login = (TextView) findViewById(R.id.txt_btn_login);
		txt_or = (TextView) findViewById(R.id.txt_or);
		icon_wechat = (TextView) findViewById(R.id.icon_wechat);
		v_autoLogin = (LinearLayout) findViewById(R.id.btn_auto_login);
		iv_autoLogin = (ImageView) findViewById(R.id.icon_auto_login);
		btnLogin = (RelativeLayout) findViewById(R.id.btn_login);
		checkboxAuto = (RelativeLayout) findViewById(R.id.checkboxAuto);
		// The button starts disabled; only the two text watchers below turn it on.
		btnLogin.setEnabled(false);
		btn_login_wechat = (RelativeLayout) findViewById(R.id.btn_login_wechat);

		btnRegister = (TextView) findViewById(R.id.btn_register);
		btnFindId = (TextView) findViewById(R.id.btn_find_id);
		btnResetPassword = (TextView) findViewById(R.id.btn_reset_password);

		// Applies the starting flag, which is false, so the check icon begins hidden.
		iv_autoLogin.setVisibility(isAutoLogin ? View.VISIBLE : View.GONE);
		v_autoLogin.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnFindId.setOnClickListener(this);
		btnResetPassword.setOnClickListener(this);
		btn_login_wechat.setOnClickListener(this);

		ic_drop = (ImageView) findViewById(R.id.imgDropdown);
		spnLangLogin = (RelativeLayout) findViewById(R.id.spnLangLogin);
		rltPopup = (RelativeLayout) findViewById(R.id.rltPopup);
		txtCurLang = (TextView) findViewById(R.id.txtCurLang);
		imgDropdownLogin = (ImageView) findViewById(R.id.imgDropdownLogin);
		listPopup = (ListView) findViewById(R.id.listPopup);
		// INVISIBLE rather than GONE, so the popup keeps its layout space while closed.
		rltPopup.setVisibility(isOpenPopup ? View.VISIBLE : View.INVISIBLE);
		rltPopup.setOnClickListener(this);
		spnLangLogin.setOnClickListener(this);

		// Enables the button when the edit added characters (count > 0) and the ID field is not
		// empty, and disables it when the password becomes empty. Example: ID "a", typing "x"
		// gives count 1, so the button is enabled. Deleting one of two characters gives count 0
		// and length 1, so neither branch runs and the button keeps its state. Clearing the field
		// gives length 0, so it is disabled.
		v_etPW.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (count > 0 && v_etID.getText().length() > 0) {
					btnLogin.setBackgroundResource(R.drawable.gradient_button);
					btnLogin.setClickable(true);
					btnLogin.setEnabled(true);
				}
				if (s.length() == 0) {
					btnLogin.setBackgroundResource(R.drawable.login_disable);
					btnLogin.setClickable(false);
					btnLogin.setEnabled(false);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
		});

		// Mirror of the password watcher: here the ID field is the one being edited and the
		// password field must be non-empty.
		v_etID.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (count > 0 && v_etPW.getText().length() > 0) {
					btnLogin.setBackgroundResource(R.drawable.gradient_button);
					btnLogin.setClickable(true);
					btnLogin.setEnabled(true);
				}
				if (s.length() == 0) {
					btnLogin.setBackgroundResource(R.drawable.login_disable);
					btnLogin.setClickable(false);
					btnLogin.setEnabled(false);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
		});

		// changeLang commits the "lang" digit for this code before the read below, so currentLang
		// matches it. Any code other than the five known ones is stored as "0".
		LocaleManager localeManager = new LocaleManager(this);
		String lang = localeManager.getLanguage();
		changeLang(this, lang);

		SharedPreferences sp = getSharedPreferences("TEST", MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();

		SharedPreferences sp1 = getSharedPreferences("TEST", MODE_PRIVATE);
		String currentLang = sp1.getString("lang", "0");
		spe.putString("temp", currentLang);//给spe设置key，value

		// There is no default branch: a value outside "0" to "4" leaves the label with its layout
		// text.
		switch (currentLang) {
			case "0":
				txtCurLang.setText(language[0]);
				break;
			case "1":
				txtCurLang.setText(language[1]);
				break;
			case "2":
				txtCurLang.setText(language[2]);
				break;
			case "3":
				txtCurLang.setText(language[3]);
				break;
			case "4":
				txtCurLang.setText(language[4]);
				break;
		}

		// The popup is backed by the same array, so a click position indexes language directly.
		ListLangAdapter adapter = new ListLangAdapter(this, language);
		listPopup.setAdapter(adapter);
		listPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int mPosition, long id) {
				// Stored before notifyDataSetChanged so the list redraws after the new position is
				// set.
				positionSelected = mPosition;
				adapter.notifyDataSetChanged();
				txtCurLang.setText(language[mPosition]);
				rltPopup.setGravity(View.GONE);

				SharedPreferences sp = getSharedPreferences("TEST", MODE_PRIVATE);
				SharedPreferences.Editor spe = sp.edit();

				// The same open/close toggle used by the rltPopup and spnLangLogin clicks.
				// Rotation 180 flips the arrow while the list is open, and 360 brings it back.
				if (isOpenPopup) {
					rltPopup.setVisibility(View.INVISIBLE);
					imgDropdownLogin.animate().rotation(360).start();
				} else {
					rltPopup.setVisibility(View.VISIBLE);
					imgDropdownLogin.animate().rotation(180).start();
				}
				isOpenPopup = !isOpenPopup;

				// Compares display names, which matches the index because the names are distinct.
				// Each of the five blocks sets the locale, commits the digit, rewrites the static
				// URLs and then sets every visible label again from resources after setNewLocale.
				if (language[mPosition].equals(language[0])) {
					GDRApplication.localeManager.setNewLocale(LoginActivity.this, "en");
					spe.putString("lang", "0");
					// commit writes synchronously, so the digit is on disk before the URL fields
					// change.
					spe.commit();
					WebPackageManager.INIT_URL = "http://m.portal.example/en/#!/home";
					GDRURL.LOGIN_FIND_ID = "http://m.portal.example/en/#!/member/find/id";
					GDRURL.LOGIN_FIND_PW = "http://m.portal.example/en/#!/member/find/pwd";
					GDRURL.LOGIN_REGIST_QUICK = "http://m.portal.example/en/#!/member/quick-join";
					GDRURL.LOGIN_REGIST_MEMBER = "http://m.portal.example/en/#!/member/join";
					v_etID.setHint(getResources().getString(R.string.hint_calvoto_id));
					v_etPW.setHint(getResources().getString(R.string.hint_password));
					txt_auto_login.setText(getResources().getString(R.string.auto_login));
					txt_btn_login.setText(getResources().getString(R.string.login));
					txt_or.setText(getResources().getString(R.string.or));
					btnRegister.setText(getResources().getString(R.string.sign_up));
					btnFindId.setText(getResources().getString(R.string.forgot_id));
					btnResetPassword.setText(getResources().getString(R.string.forgot_password));
					icon_wechat.setText(getResources().getString(R.string.btn_login_wechat));
				}

				if (language[mPosition].equals(language[1])) {
					GDRApplication.localeManager.setNewLocale(LoginActivity.this, "zh");
					spe.putString("lang", "1");
					spe.commit();
					WebPackageManager.INIT_URL = "http://m.portal.example/zh/#!/home";
					GDRURL.LOGIN_FIND_ID = "http://m.portal.example/zh/#!/member/find/id";
					GDRURL.LOGIN_FIND_PW = "http://m.portal.example/zh/#!/member/find/pwd";
					GDRURL.LOGIN_REGIST_QUICK = "http://m.portal.example/zh/#!/member/quick-join";
					GDRURL.LOGIN_REGIST_MEMBER = "http://m.portal.example/zh/#!/member/join";
					v_etID.setHint(getResources().getString(R.string.hint_calvoto_id));
					v_etPW.setHint(getResources().getString(R.string.hint_password));
					txt_auto_login.setText(getResources().getString(R.string.auto_login));
					txt_btn_login.setText(getResources().getString(R.string.login));
					txt_or.setText(getResources().getString(R.string.or));
					btnRegister.setText(getResources().getString(R.string.sign_up));
					btnFindId.setText(getResources().getString(R.string.forgot_id));
					btnResetPassword.setText(getResources().getString(R.string.forgot_password));
					icon_wechat.setText(getResources().getString(R.string.btn_login_wechat));
				}

				if (language[mPosition].equals(language[2])) {
					GDRApplication.localeManager.setNewLocale(LoginActivity.this, "ja");
					spe.putString("lang", "2");
					spe.commit();
					WebPackageManager.INIT_URL = "http://m.portal.example/ja/#!/home";
					GDRURL.LOGIN_FIND_ID = "http://m.portal.example/ja/#!/member/find/id";
					GDRURL.LOGIN_FIND_PW = "http://m.portal.example/ja/#!/member/find/pwd";
					GDRURL.LOGIN_REGIST_QUICK = "http://m.portal.example/ja/#!/member/quick-join";
					GDRURL.LOGIN_REGIST_MEMBER = "http://m.portal.example/ja/#!/member/join";
					v_etID.setHint(getResources().getString(R.string.hint_calvoto_id));
					v_etPW.setHint(getResources().getString(R.string.hint_password));
					txt_auto_login.setText(getResources().getString(R.string.auto_login));
					txt_btn_login.setText(getResources().getString(R.string.login));
					txt_or.setText(getResources().getString(R.string.or));
					btnRegister.setText(getResources().getString(R.string.sign_up));
					btnFindId.setText(getResources().getString(R.string.forgot_id));
					btnResetPassword.setText(getResources().getString(R.string.forgot_password));
					icon_wechat.setText(getResources().getString(R.string.btn_login_wechat));
				}

				if (language[mPosition].equals(language[3])) {
					GDRApplication.localeManager.setNewLocale(LoginActivity.this, "vi");
					spe.putString("lang", "3");
					spe.commit();
					WebPackageManager.INIT_URL = "http://m.portal.example/vi/#!/home";
					GDRURL.LOGIN_FIND_ID = "http://m.portal.example/vi/#!/member/find/id";
					GDRURL.LOGIN_FIND_PW = "http://m.portal.example/vi/#!/member/find/pwd";
					GDRURL.LOGIN_REGIST_QUICK = "http://m.portal.example/vi/#!/member/quick-join";
					GDRURL.LOGIN_REGIST_MEMBER = "http://m.portal.example/vi/#!/member/join";
					v_etID.setHint(getResources().getString(R.string.hint_calvoto_id));
					v_etPW.setHint(getResources().getString(R.string.hint_password));
					txt_auto_login.setText(getResources().getString(R.string.auto_login));
					txt_btn_login.setText(getResources().getString(R.string.login));
					txt_or.setText(getResources().getString(R.string.or));
					btnRegister.setText(getResources().getString(R.string.sign_up));
					btnFindId.setText(getResources().getString(R.string.forgot_id));
					btnResetPassword.setText(getResources().getString(R.string.forgot_password));
					icon_wechat.setText(getResources().getString(R.string.btn_login_wechat));
				}
				if (language[mPosition].equals(language[4])) {
					GDRApplication.localeManager.setNewLocale(LoginActivity.this, "ko");
					spe.putString("lang", "4");
					spe.commit();
					WebPackageManager.INIT_URL = "http://m.portal.example/ko/#!/home";
					GDRURL.LOGIN_FIND_ID = "http://m.portal.example/ko/#!/member/find/id";
					GDRURL.LOGIN_FIND_PW = "http://m.portal.example/ko/#!/member/find/pwd";
					GDRURL.LOGIN_REGIST_QUICK = "http://m.portal.example/ko/#!/member/quick-join";
					GDRURL.LOGIN_REGIST_MEMBER = "http://m.portal.example/ko/#!/member/join";
					v_etID.setHint(getResources().getString(R.string.hint_calvoto_id));
					v_etPW.setHint(getResources().getString(R.string.hint_password));
					txt_auto_login.setText(getResources().getString(R.string.auto_login));
					txt_btn_login.setText(getResources().getString(R.string.login));
					txt_or.setText(getResources().getString(R.string.or));
					btnRegister.setText(getResources().getString(R.string.sign_up));
					btnFindId.setText(getResources().getString(R.string.forgot_id));
					btnResetPassword.setText(getResources().getString(R.string.forgot_password));
					icon_wechat.setText(getResources().getString(R.string.btn_login_wechat));
				}
			}
		});
	}

	/**
	 * Static, so callers need no activity instance; returns -1 until a popup item is clicked in
	 * this process.
	 */
	public static Integer getPositionSelected() {
		return positionSelected;
	}

	/**
	 * Maps a language code to its locale, its "lang" digit and the five static URLs. Any other
	 * code falls back to English and "0", so "fr" stores "0". A null lang throws
	 * NullPointerException at the first equals. The context only goes to setNewLocale; the
	 * preferences come from this activity.
	 */
	public void changeLang(Context context, String lang) {
		SharedPreferences sp = getSharedPreferences("TEST", MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		if (lang.equals("en")) {
			GDRApplication.localeManager.setNewLocale(context, "en");
			spe.putString("lang", "0");
			spe.commit();
			WebPackageManager.INIT_URL = "http://m.portal.example/en/#!/home";
			GDRURL.LOGIN_FIND_ID = "http://m.portal.example/en/#!/member/find/id";
			GDRURL.LOGIN_FIND_PW = "http://m.portal.example/en/#!/member/find/pwd";
			GDRURL.LOGIN_REGIST_QUICK = "http://m.portal.example/en/#!/member/quick-join";
			GDRURL.LOGIN_REGIST_MEMBER = "http://m.portal.example/en/#!/member/join";
		} else if (lang.equals("zh")) {
			GDRApplication.localeManager.setNewLocale(context, "zh");
			spe.putString("lang", "1");
			spe.commit();
			WebPackageManager.INIT_URL = "http://m.portal.example/zh/#!/home";
			GDRURL.LOGIN_FIND_ID = "http://m.portal.example/zh/#!/member/find/id";
			GDRURL.LOGIN_FIND_PW = "http://m.portal.example/zh/#!/member/find/pwd";
			GDRURL.LOGIN_REGIST_QUICK = "http://m.portal.example/zh/#!/member/quick-join";
			GDRURL.LOGIN_REGIST_MEMBER = "http://m.portal.example/zh/#!/member/join";
		} else if (lang.equals("ja")) {
			GDRApplication.localeManager.setNewLocale(context, "ja");
			spe.putString("lang", "2");
			spe.commit();
			WebPackageManager.INIT_URL = "http://m.portal.example/ja/#!/home";
			GDRURL.LOGIN_FIND_ID = "http://m.portal.example/ja/#!/member/find/id";
			GDRURL.LOGIN_FIND_PW = "http://m.portal.example/ja/#!/member/find/pwd";
			GDRURL.LOGIN_REGIST_QUICK = "http://m.portal.example/ja/#!/member/quick-join";
			GDRURL.LOGIN_REGIST_MEMBER = "http://m.portal.example/ja/#!/member/join";
		} else if (lang.equals("vi")) {
			GDRApplication.localeManager.setNewLocale(context, "vi");
			spe.putString("lang", "3");
			spe.commit();
			WebPackageManager.INIT_URL = "http://m.portal.example/vi/#!/home";
			GDRURL.LOGIN_FIND_ID = "http://m.portal.example/vi/#!/member/find/id";
			GDRURL.LOGIN_FIND_PW = "http://m.portal.example/vi/#!/member/find/pwd";
			GDRURL.LOGIN_REGIST_QUICK = "http://m.portal.example/vi/#!/member/quick-join";
			GDRURL.LOGIN_REGIST_MEMBER = "http://m.portal.example/vi/#!/member/join";
		} else if (lang.equals("ko")) {
			GDRApplication.localeManager.setNewLocale(context, "ko");
			spe.putString("lang", "4");
			spe.commit();
			WebPackageManager.INIT_URL = "http://m.portal.example/ko/#!/home";
			GDRURL.LOGIN_FIND_ID = "http://m.portal.example/ko/#!/member/find/id";
			GDRURL.LOGIN_FIND_PW = "http://m.portal.example/ko/#!/member/find/pwd";
			GDRURL.LOGIN_REGIST_QUICK = "http://m.portal.example/ko/#!/member/quick-join";
			GDRURL.LOGIN_REGIST_MEMBER = "http://m.portal.example/ko/#!/member/join";
		} else {
			GDRApplication.localeManager.setNewLocale(context, "en");
			spe.putString("lang", "0");
			spe.commit();
			WebPackageManager.INIT_URL = "http://m.portal.example/en/#!/home";
			GDRURL.LOGIN_FIND_ID = "http://m.portal.example/en/#!/member/find/id";
			GDRURL.LOGIN_FIND_PW = "http://m.portal.example/en/#!/member/find/pwd";
			GDRURL.LOGIN_REGIST_QUICK = "http://m.portal.example/en/#!/member/quick-join";
			GDRURL.LOGIN_REGIST_MEMBER = "http://m.portal.example/en/#!/member/join";
		}
	}

	/**
	 * Maps the device's default language to the same digits used for "lang". Any other language
	 * returns an empty string, so "fr" gives "".
	 */
	public String getLang() {
		String deviceLang = Locale.getDefault().getLanguage();
		String setLang = "";
		switch (deviceLang) {
			case "en":
				setLang = "0";
				break;
			case "zh":
				setLang = "1";
				break;
			case "ja":
				setLang = "2";
				break;
			case "vi":
				setLang = "3";
				break;
			case "ko":
				setLang = "4";
				break;
		}
		return setLang;

	}

	/**
	 * Builds a fresh Retrofit client with the Gson converter on each call, then asks the WeChat
	 * API to swap the one-time code, using grant type "authorization_code", for a token. Retrofit
	 * on Android delivers the callback on the main thread, so it can start Auth directly.
	 */
	public void getWeChatInfo(String code) {
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(GDRURL.WECHAT_API)
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		WeChatApi apiService = retrofit.create(WeChatApi.class);
		// Both credential arguments are app string resources; the code is the one handed over by
		// WXEntryActivity.
		apiService.requestToken(getString(R.string.wechat_app_id),
				getString(R.string.wechat_sec_id),
				code,
				"authorization_code").enqueue(new Callback<WeChatResult>() {
			@Override
			public void onResponse(Call<WeChatResult> call, Response<WeChatResult> response) {
				// Proceeds only when the body, its access token and its union id are all non-null;
				// otherwise nothing happens and no dialog is shown. The union id and token are
				// passed twice, once trimmed and once as received.
				if (response.body() != null && response.body().accessToken != null && response.body().unionid != null)
					Auth.authSNSLogin(LoginActivity.this, GDRURL.BASE_LOGIN_CALVOTO_LIVE,
							response.body().unionid.toString().trim(),
							response.body().accessToken.toString().trim(),
							GDRConstants.AUTH_TARGET,
							LoginActivity.this, response.body().unionid, response.body().accessToken);
			}

			// A network failure is dropped without any message to the user.
			@Override
			public void onFailure(Call<WeChatResult> call, Throwable t) {
			}
		});
	}

	/**
	 * Hides the keyboard first, then checks the ID before the password. Only the first empty field
	 * gets a toast and focus, and the method returns true only when both have at least one
	 * character. Lengths are not trimmed here, so "  " passes and is trimmed to an empty string
	 * when it is sent.
	 */
	private boolean checkEditText() {
		boolean result = true;
		KeyboardUtil.hide(LoginActivity.this, v_etPW);
		if (v_etID.getText().length() == 0) {
			Toast toast = Toast.makeText(this, getString(R.string.id_is_not_entered), Toast.LENGTH_SHORT);    //Toast 선언
			// Centered and shifted 30 pixels up from the middle.
			toast.setGravity(Gravity.CENTER, 0, -30);    // Toast 위치
			toast.show();
			v_etID.requestFocus();
			result = false;
		} else if (v_etPW.getText().length() == 0) {
			Toast toast = Toast.makeText(this, getString(R.string.password_is_not_entered), Toast.LENGTH_SHORT);    //Toast 선언
			toast.setGravity(Gravity.CENTER, 0, -30);    // Toast 위치
			toast.show();
			v_etPW.requestFocus();
			result = false;
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
	}

	@Override
	public void onAuthLoginResultListener(boolean result, String error, AuthUser user, boolean needToRegister) {
		// Runs on every answer, before the guard, so the indicator clears even when the answer is
		// ignored. In this callback, result false with a null error is the success case; every
		// other combination is treated as a failure.
		removeLoadingIndicator();
		// authLogin and authLoginGz both answer: act once, on a success when both sessions are stored
		if (isLoginAnswered || (result == false && error == null && !Auth.isLogin(this))) return;
		// Example trace: the first answer is a success while Auth.isLogin is still false, so the
		// method returns and the flag stays false. The second answer is a success with
		// Auth.isLogin true, so the flag is set and MainActivity opens. If the first answer is a
		// failure, the flag is set and the dialog is shown, and any later answer returns early.
		isLoginAnswered = true;

		if (result == false && error == null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			DialogUtil dialogUtil = new DialogUtil();
			dialogUtil.showDialogMessage(this, getString(R.string.login_fail),
					getString(R.string.message_login_fail));
		}
	}

	@Override
	public void onAuthLoginResultListenerWechat(boolean result, String error, AuthUser user, boolean needToRegister, boolean needToAuthRegister, String uId, String accessToken) {
		removeLoadingIndicator();
		if (!result && error == null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			// On failure, needToAuthRegister sends the user to the quick-join web page with the
			// WeChat id and token URI-encoded, so a space in "a b" becomes "a%20b". This screen
			// stays open underneath; every other failure shows the login-fail dialog.
			if (needToAuthRegister == true) {
				Intent intent = new Intent(LoginActivity.this, GDRWebActivity.class);
				intent.putExtra("linkUrl", GDRURL.LOGIN_REGIST_QUICK + "?id=" + Uri.encode(uId) + "&type=wechat" + "&accessToken=" + Uri.encode(accessToken));
				startActivity(intent);
			} else {
				DialogUtil dialogUtil = new DialogUtil();
				dialogUtil.showDialogMessage(this, getString(R.string.login_fail),
						getString(R.string.message_login_fail));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				// The indicator is shown and the app mode is set to "GZ" before the fields are
				// checked.
				showLoadingIndicator();
				Auth.setAppMode(this, "GZ");
				if (checkEditText()) {
					isLoginAnswered = false;
					// Firebase instance token
					String tokenId = FirebaseInstanceId.getInstance().getToken();

					// The trimmed ID is committed to the "POPUP" preferences before either request
					// is sent, whatever the login result.
					SharedPreferences sp = getSharedPreferences("POPUP", MODE_PRIVATE);
					SharedPreferences.Editor spe = sp.edit();
					spe.putString("id", v_etID.getText().toString().trim());//给spe设置key，value
					spe.commit();

					// Two requests with the same trimmed credentials go to two base paths, and
					// both report to this activity; that double answer is why isLoginAnswered
					// exists. authLoginGz also takes two empty strings as its last arguments.
					Auth.authLogin(this, GDRURL.BASE_LOGIN_API_PATH, v_etID.getText().toString().trim(),
							v_etPW.getText().toString().trim(), GCMHelper.getRegstrationID(this), "globalgdr",
							tokenId, GDRConstants.AUTH_TARGET, this);
					Auth.authLoginGz(this, GDRURL.BASE_LOGIN_CALVOTO_LIVE, v_etID.getText().toString().trim(),
							v_etPW.getText().toString().trim(), GCMHelper.getRegstrationID(this), "globalgdr",
							tokenId, GDRConstants.AUTH_TARGET, this, "", "");

				}
				break;

			case R.id.btn_auto_login:
				// Flips the flag, shows or hides the check icon, swaps the checkbox background and
				// stores the new value through PreferenceUtil.
				isAutoLogin = !isAutoLogin;
				iv_autoLogin.setVisibility(isAutoLogin ? View.VISIBLE : View.GONE);
				checkboxAuto.setBackground(isAutoLogin ? getResources().getDrawable(R.drawable.gradient_remember_login_on) : getResources().getDrawable(R.drawable.gradient_remember_login));
				PreferenceUtil.setAutoLogin(this, isAutoLogin);
				break;

			case R.id.btn_register:
				// All three web links read static GDRURL fields, so they open in whichever
				// language changeLang or the popup set last.
				Intent intent = new Intent(LoginActivity.this, GDRWebActivity.class);
				intent.putExtra("linkUrl", GDRURL.LOGIN_REGIST_MEMBER);
				startActivity(intent);
				break;

			case R.id.btn_reset_password:
				Intent intent2 = new Intent(LoginActivity.this, GDRWebActivity.class);
				intent2.putExtra("linkUrl", GDRURL.LOGIN_FIND_PW);
				startActivity(intent2);
				break;

			case R.id.btn_find_id:
				Intent intent3 = new Intent(LoginActivity.this, GDRWebActivity.class);
				intent3.putExtra("linkUrl", GDRURL.LOGIN_FIND_ID);
				startActivity(intent3);
				break;

			case R.id.btn_login_wechat:
				// Opens the store page when WeChat is missing. The market: scheme is tried first,
				// and the web store link is used if no app handles it (ActivityNotFoundException).
				if (!api.isWXAppInstalled()) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.tencent.mm")));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.tencent.mm")));
					}
				}
				final SendAuth.Req request = new SendAuth.Req();
				// Asks for user-info scope with a fixed state string. The reply reaches
				// WXEntryActivity, and this screen reads it in onResume.
				request.scope = "snsapi_userinfo";
				request.state = "none";
				api.sendReq(request);
				break;

			// Tapping the popup background toggles it exactly as the spinner does.
			case R.id.rltPopup:
				if (isOpenPopup) {
					rltPopup.setVisibility(View.INVISIBLE);
					imgDropdownLogin.animate().rotation(360).start();
				} else {
					rltPopup.setVisibility(View.VISIBLE);
					imgDropdownLogin.animate().rotation(180).start();
				}
				isOpenPopup = !isOpenPopup;
				break;

			// The spinner row opens or closes the language list; isOpenPopup always flips after
			// the view change so the next tap reverses it.
			case R.id.spnLangLogin:
				if (isOpenPopup) {
					rltPopup.setVisibility(View.INVISIBLE);
					imgDropdownLogin.animate().rotation(360).start();
				} else {
					rltPopup.setVisibility(View.VISIBLE);
					imgDropdownLogin.animate().rotation(180).start();
				}
				isOpenPopup = !isOpenPopup;
				break;

			case R.id.btn_back:
				onBackPressed();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, and this method does not clear the static token, so each resume
		// while it is non-null starts getWeChatInfo again.
		if (WXEntryActivity.token != null) {
			getWeChatInfo(WXEntryActivity.token);
		}
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on the login screen
	}
}
