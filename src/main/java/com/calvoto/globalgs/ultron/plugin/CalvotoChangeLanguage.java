/*
 * Switches the app's display language on request from the web page. The "lang" query parameter
 * picks one of five codes. onPostExecute runs after an empty background step and, for that code,
 * applies the locale, stores a numeric index in preferences, rewrites process-wide static URLs and
 * loads that language's home page in the web view. Because WebPackageManager.INIT_URL and the
 * GDRURL login fields are static, every later reader sees the last chosen language until another
 * switch. A code other than the five listed changes nothing.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.calvoto.globalgs.application.GDRApplication;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;

public class CalvotoChangeLanguage extends AbsPlugIn{
	public CalvotoChangeLanguage(UltronWebView webView, Uri uri) {
		super(webView, uri);
	}

	@Override
	protected PluginResult doInBackground(Void... params) {
		// All work touches the web view and shared settings, so it is done in onPostExecute rather
		// than here.
		return null;
	}

	@Override
	protected void onPostExecute(PluginResult result) {
		// The "lang" key in this private preferences file holds an index string, not the language
		// code itself.
		SharedPreferences settingSP =  this.getContext().getSharedPreferences ("TEST", Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = settingSP.edit();
		Uri requestedUri = this.getUri();
		String query = requestedUri.getQueryParameter("lang");
		requestedUri.getQueryParameter("currentUrl");

		// The checks are separate ifs, but the codes differ, so at most one branch runs. Example:
		// lang=en sets locale "en", stores "0", points INIT_URL and the four login URLs at the en
		// paths and loads the en home page.
		if(query.equals("en")){
			GDRApplication.localeManager.setNewLocale(getContext(), "en");
			spEditor.putString("lang", "0");
			// commit writes synchronously, so the stored index is on disk before the page reload
			// starts.
			spEditor.commit();
			// INIT_URL is updated along with the visible page so any later load of the start URL
			// uses the same language.
			WebPackageManager.INIT_URL = "http://m.sample-site.example/en/#!/home";

			GDRURL.LOGIN_FIND_ID = "http://m.sample-site.example/en/#!/member/find/id";
			GDRURL.LOGIN_FIND_PW = "http://m.sample-site.example/en/#!/member/find/pwd";
			GDRURL.LOGIN_REGIST_QUICK = "http://m.sample-site.example/en/#!/member/quick-join";
			GDRURL.LOGIN_REGIST_MEMBER = "http://m.sample-site.example/en/#!/member/join";
			getWebView().loadUrl("http://m.sample-site.example/en/#!/home");
		}

		if(query.equals("zh")){
			GDRApplication.localeManager.setNewLocale(getContext(), "zh");
			// Stored indices are en "0", zh "1", ja "2", vi "3", ko "4". Anything reading "lang"
			// must use this mapping.
			spEditor.putString("lang", "1");
			spEditor.commit();
			WebPackageManager.INIT_URL = "http://m.sample-site.example/zh/#!/home";

			GDRURL.LOGIN_FIND_ID = "http://m.sample-site.example/zh/#!/member/find/id";
			GDRURL.LOGIN_FIND_PW = "http://m.sample-site.example/zh/#!/member/find/pwd";
			GDRURL.LOGIN_REGIST_QUICK = "http://m.sample-site.example/zh/#!/member/quick-join";
			GDRURL.LOGIN_REGIST_MEMBER = "http://m.sample-site.example/zh/#!/member/join";

			getWebView().loadUrl("http://m.sample-site.example/zh/#!/home");


		}

		if(query.equals("ja")){
			GDRApplication.localeManager.setNewLocale(getContext(), "ja");
			spEditor.putString("lang", "2");
			spEditor.commit();
			WebPackageManager.INIT_URL = "http://m.sample-site.example/ja/#!/home";

			GDRURL.LOGIN_FIND_ID = "http://m.sample-site.example/ja/#!/member/find/id";
			GDRURL.LOGIN_FIND_PW = "http://m.sample-site.example/ja/#!/member/find/pwd";
			GDRURL.LOGIN_REGIST_QUICK = "http://m.sample-site.example/ja/#!/member/quick-join";
			GDRURL.LOGIN_REGIST_MEMBER = "http://m.sample-site.example/ja/#!/member/join";
			getWebView().loadUrl("http://m.sample-site.example/ja/#!/home");
		}

		if(query.equals("vi")){
			GDRApplication.localeManager.setNewLocale(getContext(), "vi");
			spEditor.putString("lang", "3");
			spEditor.commit();
			WebPackageManager.INIT_URL = "http://m.sample-site.example/vi/#!/home";

			GDRURL.LOGIN_FIND_ID = "http://m.sample-site.example/vi/#!/member/find/id";
			GDRURL.LOGIN_FIND_PW = "http://m.sample-site.example/vi/#!/member/find/pwd";
			GDRURL.LOGIN_REGIST_QUICK = "http://m.sample-site.example/vi/#!/member/quick-join";
			GDRURL.LOGIN_REGIST_MEMBER = "http://m.sample-site.example/vi/#!/member/join";
			getWebView().loadUrl("http://m.sample-site.example/vi/#!/home");
		}

		if(query.equals("ko")){
			GDRApplication.localeManager.setNewLocale(getContext(), "ko");
			spEditor.putString("lang", "4");
			spEditor.commit();
			WebPackageManager.INIT_URL = "http://m.sample-site.example/ko/#!/home";

			GDRURL.LOGIN_FIND_ID = "http://m.sample-site.example/ko/#!/member/find/id";
			GDRURL.LOGIN_FIND_PW = "http://m.sample-site.example/ko/#!/member/find/pwd";
			GDRURL.LOGIN_REGIST_QUICK = "http://m.sample-site.example/ko/#!/member/quick-join";
			GDRURL.LOGIN_REGIST_MEMBER = "http://m.sample-site.example/ko/#!/member/join";
			getWebView().loadUrl("http://m.sample-site.example/ko/#!/home");
		}
		super.onPostExecute(result);
	}
}
