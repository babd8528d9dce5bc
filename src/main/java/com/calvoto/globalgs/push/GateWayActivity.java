/*
 * Routes custom-scheme links to screens. parseSchemeFromWebUrl handles links found inside a web
 * page and starts the matching screen from the given context. The activity itself parses the
 * deep-link Intent it was launched with. It picks a target: the splash screen when no main
 * activity is registered, the web activity otherwise, or an open-view screen. Then it finishes.
 * Push links are saved to preferences and, when the app is already running, handed straight to the
 * live web activity. Auth links start a session check whose outcome arrives in
 * onAuthLoginResultListener, which closes this screen or restarts at MainActivity.
 */
package com.calvoto.globalgs.push;

import android.support.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Splash.SplashActivity;
import com.calvoto.globalgs.Util.DataUtil;
import com.calvoto.globalgs.Util.PreferenceUtil;
import com.calvoto.globalgs.application.GDRApplicationContext;
import com.calvoto.globalgs.config.GDRConstants;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.lesson.LessonActivity;
import com.calvoto.globalgs.lesson.lesson.regist.LessonRegistActivity;
import com.calvoto.globalgs.main.MainActivity;
import com.calvoto.globalgs.qr.QRcodeActivity;
import com.calvoto.globalgs.ultron.GDRWebActivity;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.AuthUser;

import java.util.HashMap;

public class GateWayActivity extends AppCompatActivity implements Auth.onAuthLoginResultListener {
    /**
     * View names accepted in the view parameter of an open link, matched ignoring case.
     */
    public static final String PUSH_VIEW_PRE_LOGIN = "preLogin";
    public static final String PUSH_VIEW_LESSON_DETAIL = "lessonDetail";
    public static final String PUSH_VIEW_LESSON_REGIST = "lessonRegist";
    public static final String OPEN_VIEW_LOGIN_QR = "loginQR";

    /**
     * Action names are tested with startsWith against the text between the scheme prefix and the
     * first '?'.
     */
    public static final String PUSH_ACTION_OPEN = "open"; // 오픈가능 view 정의 필요
    public static final String PUSH_ACTION_CLOSE = "close"; // 닫기
    public static final String PUSH_ACTION_PUSH = "push"; // 푸시
    public static final String PUSH_ACTION_EVENT = "event"; // 이벤트전달
    public static final String PUSH_ACTION_AUTH = "auth"; // 회원인증

	/**
	 * Returns false when the url lacks the custom scheme or parsing throws, and true otherwise,
	 * even when no screen starts (null url, close, event or unknown view). Example:
	 * <scheme>://open?view=lessonDetail gives action "open" and starts LessonActivity in detail
	 * mode with the full url as the "scheme" extra.
	 */
	public static boolean parseSchemeFromWebUrl(Context context, String url) {
		Intent intent = null;
		try {
			if ( url != null ){
				// The scheme may appear anywhere in the url, not only as its prefix.
				if ( url.contains(context.getString(R.string.CUSTOM_SCHEME) ) == false ){
					return false;
				}
				String schemePrefix = 	context.getString(R.string.CUSTOM_SCHEME)+"://";
				String data = url.replace(schemePrefix,"");
				String action = data.split("\\?")[0];
				// Indexing [1] throws when the link has no '?', and the catch below turns that
				// into a false return.
				String params = data.split("\\?")[1];

				if (action.startsWith(PUSH_ACTION_OPEN)) {
					HashMap<String,String> values = DataUtil.schemeParser(data);
					if ( values.containsKey("view") ){
						String view = values.get("view");
						if (view.equalsIgnoreCase(PUSH_VIEW_LESSON_DETAIL)) {
							intent = new Intent(context, LessonActivity.class);
							intent.putExtra("scheme", url);
							intent.putExtra(LessonActivity.getLESSON_MODE(), LessonActivity.getLESSON_DETAIL());
						} else if (view.equalsIgnoreCase(PUSH_VIEW_LESSON_REGIST)) {
							intent = new Intent(context, LessonRegistActivity.class);
							intent.putExtra("scheme", url);
							intent.putExtra(LessonActivity.getLESSON_MODE(), LessonActivity.getLESSON_REGIST());
						} else if (view.equalsIgnoreCase(OPEN_VIEW_LOGIN_QR)) {
						    // loginQR
							intent = new Intent(context, QRcodeActivity.class);
                        }
					}
				}else if (action.startsWith(PUSH_ACTION_CLOSE)) {

				}else if (action.startsWith(PUSH_ACTION_EVENT)) {

				}

			}
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}

        // Only an open action with a known view sets intent. The start happens outside the try, so
        // an exception here is not turned into false.
        if ( intent != null ){
	    	context.startActivity(intent);
        }
    	return true;
    }


    /**
     * 딥링크로 실행할 경우 해당 데이타 파싱
     */
    public String schemeParserFromIntent(Intent intent){
        // Default target is the splash screen in a fresh task on a cold start (no main activity
        // registered), otherwise the web activity, reused if it is on top.
        Intent gateIntent = null;

        try {
            if ( GDRApplicationContext.getMainActivity() == null ) {
                gateIntent = new Intent(this, SplashActivity.class);
				gateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
				gateIntent = new Intent(this, GDRWebActivity.class);
				gateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

			String schemePrefix = getResources().getString(R.string.CUSTOM_SCHEME)+"://";
			// If the intent has no data this throws, the catch only logs, and the default target
			// is still started below.
			String schemeUrl = intent.getData().toString();
			// Values are parsed from the full URL. They are read only by the auth branch.
			HashMap<String,String> values = DataUtil.schemeParser(schemeUrl);
			String data = schemeUrl.replace(schemePrefix,"");

			String action = data.split("\\?")[0];
			// Unlike the static method, a link without '?' yields empty params here instead of
			// throwing.
			String params = data.contains("?") ? data.split("\\?")[1] : "";

            if (action.startsWith(PUSH_ACTION_PUSH)) {
                // The push link is saved for the web screen. When both main and web activities are
                // live, the intent is forwarded and this screen closes without starting anything.
                // Otherwise control falls through and starts the default target.
                PreferenceUtil.setSchemeDataToUltron(this,intent.getData().toString());
				if (GDRApplicationContext.getMainActivity() != null && GDRApplicationContext.getGDRWebActivity() != null) {
					GDRApplicationContext.getGDRWebActivity().onNewIntent(intent);
					finish();
					return null;
				}

			} else if (action.startsWith(PUSH_ACTION_OPEN)) {
                HashMap<String,String> openValues = DataUtil.schemeParser(data);
                if ( openValues.containsKey("view") ){
                    String view = openValues.get("view");
                    // The view may be a short name or a fully qualified class name. An unknown
                    // name keeps the default target.
                    Class cls = resolveOpenView(view);
                    if ( cls != null ) {
                        gateIntent = new Intent(this,cls);
                        gateIntent.putExtra("scheme",intent.getData().toString());
						// The lesson mode extra is added only for short names. A view given as a
						// class name gets only the "scheme" extra.
						if (view.equalsIgnoreCase(PUSH_VIEW_LESSON_DETAIL) || view.equalsIgnoreCase(PUSH_VIEW_LESSON_REGIST)){
							gateIntent.putExtra(LessonActivity.getLESSON_MODE(),view.equalsIgnoreCase(PUSH_VIEW_LESSON_REGIST) ? LessonActivity.getLESSON_REGIST() : LessonActivity.getLESSON_DETAIL());
						}
                    }
                }
            } else if (action.startsWith(PUSH_ACTION_CLOSE)) {


            } else if (action.startsWith(PUSH_ACTION_EVENT)) {

            } else if (action.startsWith(PUSH_ACTION_AUTH)) {
				// The auth branch returns without finishing, so this activity stays open until the
				// auth callback runs. Without mbSessionId a login-failed toast shows and the
				// default target still starts.
				String mbSessionId = values.get("mbSessionId");
				if (mbSessionId != null) {
					Auth.setMBSessionID(this, mbSessionId);
					Auth.requestAuthVerify(this,
							GDRURL.BASE_LOGIN_API_PATH,
							"globalgdr",
							GDRConstants.AUTH_TARGET, this);
					return null;
				} else {
					Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
				}

			}

        } catch (Throwable t){
            t.printStackTrace();

            if ( GDRApplicationContext.getMainActivity() == null ){

            } else {

            }
        }
        // Reached by every path that did not return early, including after an exception.
        startActivity(gateIntent);
        finish();
        return null;
    }

    /**
     * Short names compare ignoring case, class names exactly. Returns null when nothing matches.
     */
    private static Class<?> resolveOpenView(String view) {
        if (view.equalsIgnoreCase(PUSH_VIEW_LESSON_DETAIL) || view.equals(LessonActivity.class.getName())) {
            return LessonActivity.class;
        }
        if (view.equalsIgnoreCase(PUSH_VIEW_LESSON_REGIST) || view.equals(LessonRegistActivity.class.getName())) {
            return LessonRegistActivity.class;
        }
        if (view.equalsIgnoreCase(OPEN_VIEW_LOGIN_QR) || view.equals(QRcodeActivity.class.getName())) {
            return QRcodeActivity.class;
        }
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parse itself starts the next screen and finishes this one, or waits for the auth
        // result. Its return value is always null.
        schemeParserFromIntent(getIntent());
    }

	@Override
	public void onAuthLoginResultListener(boolean isSuccess, String message, AuthUser accountInfo, boolean isTrySecond) {
		// Success with a message shows it and closes. Failure without a message finishes the
		// previous activity, if any, and clears the task down to a new MainActivity. Any other
		// combination leaves this screen open.
		if (isSuccess == true && message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			finish();
		}else if (isSuccess == false && message == null ){
			if ( GDRApplicationContext.getPreActivity() != null ) {
				GDRApplicationContext.getPreActivity().finish();
			}
			Intent intent = new Intent(this,MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}
}
