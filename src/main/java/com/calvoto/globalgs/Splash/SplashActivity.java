/*
 * Launch screen that decides where the app goes first. onCreate prepares the window, the
 * notification channel and the locale. It then either jumps straight to the web screen for a
 * notification tapped while logged in, or starts an asynchronous version check. A passing check
 * triggers an app-info request, which may show a server maintenance page or an update dialog, or
 * may initialize the Ultron module. The public launch methods and onActivityResult then route
 * between the tutorial, login, event banner and main screens, with the OPEN_* result codes
 * returned by child screens choosing the next step.
 */
package com.calvoto.globalgs.Splash;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.calvoto.globalgs.BuildConfig;
import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Splash.appinfo.AppInfoData;
import com.calvoto.globalgs.Splash.appinfo.AppInfoResult;
import com.calvoto.globalgs.Util.PreferenceUtil;
import com.calvoto.globalgs.Util.StatusBarUtil;
import com.calvoto.globalgs.banner.EventActivity;
import com.calvoto.globalgs.component.GDRBaseActivity;
import com.calvoto.globalgs.config.GDRConstants;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.login.LocaleHelper;
import com.calvoto.globalgs.login.LoginActivity;
import com.calvoto.globalgs.login.PreLoginActivity;
import com.calvoto.globalgs.main.MainActivity;
import com.calvoto.globalgs.network.GDRApiRequest;
import com.calvoto.globalgs.network.GDRApiService;
import com.calvoto.globalgs.tutorial.TutorialActivity;
import com.calvoto.globalgs.ultron.GDRWebActivity;
import com.calvoto.globalgs.ultron.UltronModuleManager;
import com.calvoto.globalgs.view.DialogUtil;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.AuthUser;
import com.calvoto.gzauthlib.GZAuthNetwork;
import com.calvoto.gzauthlib.GZAuthService;
import com.calvoto.gzauthlib.UtilVersion;
import com.calvoto.gzauthlib.response.CheckVersionResult;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;
import com.calvoto.ultronmodule.util.Log;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DialogInterface.OnClickListener so the update dialogs' buttons route into onClick,
 * and implements the auth listener so authVerify receives its answer in onAuthLoginResultListener.
 */
public class SplashActivity extends GDRBaseActivity implements DialogInterface.OnClickListener, Auth.onAuthLoginResultListener {
    public static final String SPLASH_LOADING_TEXT = "loadingText";
    boolean hasBeenPaused = false;
    /**
     * Result codes read by onActivityResult from child screens; their values 2, 4 and 8 differ
     * from RESULT_CANCELED (0) and RESULT_OK (-1), so each switch case there is distinct.
     */
    public static final int OPEN_LOGIN = 2;
    public static final int OPEN_MAIN = 8;
    public static final int OPEN_BANNER = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the default FirebaseApp for this process before the rest of startup runs.
        FirebaseApp.initializeApp(this);
        setContentView(R.layout.activity_splash);
        android.util.Log.d("AppTrace", "SplashActivity");

        initial();
    }

    /**
     * Pause 처리
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initial() {
        createNotificationChannel(this);
        onCreatePreSetting();
        LocaleHelper LocalHelper = new LocaleHelper();
        LocalHelper.onCreate(this);

        // 웹뷰에서 푸씨 받기
        if (getIntent().getExtras() != null) {
            String notiId = "";
            String notiType = "";
            // Scans the extras for the two notification keys and ignores all other keys; a missing
            // key leaves its empty-string default.
            for (String key : getIntent().getExtras().keySet()) {
                if(key.equals("notification_id")) {
                    notiId = getIntent().getExtras().getString(key, "");
                } else if (key.equals("notification_type")) {
                    notiType = getIntent().getExtras().getString(key, "");
                }
            }
            // The shortcut needs both values non-empty and a logged-in user; otherwise startup
            // continues to the version check. Both values must be decimal integers, since
            // Integer.parseInt throws NumberFormatException otherwise.
            if(!notiId.equals("") && !notiType.equals("") && Auth.isLogin(this)) {
                Intent intent = new Intent(SplashActivity.this, GDRWebActivity.class);
                intent.putExtra("notification_id", Integer.parseInt(notiId));
                intent.putExtra("notification_type", Integer.parseInt(notiType));
                startActivity(intent);
                // Finishing and returning skips the task description, the version check and the
                // deep-link handling below.
                finish();
                return;
            }
        }

        // On API 21+ the recents-screen entry gets the app name, the launcher icon and a red
        // header; the cast requires the launcher mipmap to resolve to a BitmapDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // title
            String taskTitle = getResources().getString(R.string.app_name);
            // icon
            Bitmap taskIcon = ((BitmapDrawable) ContextCompat.getDrawable (this, R.mipmap.ic_launcher)).getBitmap ();
            // background
            setTaskDescription (new ActivityManager.TaskDescription (taskTitle, taskIcon, Color.RED));
        }

        // The check is asynchronous: enqueue returns at once, so the deep-link toast below shows
        // before any version response arrives, and the rest of startup continues from the
        // callback.
        checkVersionCalvoto();

        //  딥링크로 진입할 경우
        Uri param = getIntent().getData();
        // For a deep link, only the value of its key query parameter is used, shown as a long
        // toast.
        if (param != null) {
            Toast.makeText(this, param.getQueryParameter("key"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Logged-in users have their stored session checked with the auth server, and the answer
     * arrives in onAuthLoginResultListener; logged-out users go straight to the tutorial. Both
     * paths end in gotoTutorialActivity.
     */
    private void authVerify() {
        if(Auth.isLogin(this)) {
            Auth.requestAuthVerify(this, GDRURL.BASE_LOGIN_API_PATH, "globalgdr", GDRConstants.AUTH_TARGET, this);
        } else {
            gotoTutorialActivity();
        }
    }

    private void gotoTutorialActivity() {
        // Stays open underneath, so the tutorial's OPEN_* result reaches onActivityResult.
        Intent intent = new Intent(SplashActivity.this, TutorialActivity.class);
        startActivityForResult(intent, 0);
    }

    private void checkVersionCalvoto() {
        // Builds a GZAuthService against the live login base URL and asks for the version record
        // of the globalgs app; on Android, Retrofit delivers the callback on the main thread.
        GZAuthService service = GZAuthNetwork.getBuilderChangeBaseUrlWithSSL(this, GDRURL.BASE_LOGIN_CALVOTO_LIVE)
                .create(GZAuthService.class);
        final Handler handler = new Handler(Looper.getMainLooper());
        Call<CheckVersionResult> call = service.checkVersion("globalgs");

        call.enqueue(new Callback<CheckVersionResult>() {
            @Override
            public void onResponse(Call<CheckVersionResult> call, Response<CheckVersionResult> response) {
                // Only a non-null body with non-null results moves startup on from here.
                if (response.body() != null && response.body().results != null) {
                    String forceUpdate = "";
                    // forceUpdate comes from the entry with platform == 2 and stays "" (no forced
                    // update) if none matches.
                    for (int i=0; i<response.body().results.data.entities.size(); i++){
                        // Integer.valueOf(2).equals(...) compares by value and is false for a null
                        // platform. The loop does not break, so when several entries have platform
                        // 2, the last one wins.
                        if(Integer.valueOf(2).equals(response.body().results.data.entities.get(i).platform)){
                            forceUpdate = response.body().results.data.entities.get(i).forceUpdate;
                        }
                    }
                    // An empty forceUpdate gives 0, so no dialog is shown. Example: VERSION_NAME
                    // 2.0.5 against forceUpdate 2.1 gives -1 and shows the update message; against
                    // 2.0.5 or 1.9 it gives 0 or 1 and moves on to initCheckApplicationCondition.
                    int cp = TextUtils.isEmpty(forceUpdate) ? 0 : compareVersionNames(BuildConfig.VERSION_NAME, forceUpdate);
                    if (cp == -1) {
                        DialogUtil dialog = new DialogUtil();
                        // On this branch initCheckApplicationCondition is not called.
                        dialog.showUpdateMessage(SplashActivity.this, "为了享受更优质的服务，\n请将应用程序更新至最新版本。", "");
                    } else {
                        initCheckApplicationCondition();
                    }
                }
            }
            @Override
            public void onFailure(Call<CheckVersionResult> call, Throwable t) {

            }
        });
    }

    /**
     * Compares dotted numeric versions part by part and returns -1, 0 or 1 when oldVersionName is
     * older, equal or newer. Every part must parse as an int, since Integer.valueOf throws
     * NumberFormatException on anything else.
     */
    public int compareVersionNames(String oldVersionName, String forceUpdate) {
        int res = 0;

        String[] oldNumbers = oldVersionName.split("\\.");
        String[] newNumbers = forceUpdate.split("\\.");

        // To avoid IndexOutOfBounds
        int minIndex = Math.min(oldNumbers.length, newNumbers.length);

        for (int i = 0; i < minIndex; i++) {
            int oldVersionPart = Integer.valueOf(oldNumbers[i]);
            int newVersionPart = Integer.valueOf(newNumbers[i]);

            if (oldVersionPart < newVersionPart) {
                res = -1;
                break;
            } else if (oldVersionPart > newVersionPart) {
                res = 1;
                break;
            }
        }

        // If versions are the same so far, but they have different length...
        if (res == 0 && oldNumbers.length != newNumbers.length) {
            // When one version is a prefix of the other, the longer one counts as newer: 2.0.5
            // against 2.0 gives 1, and 2.0 against 2.0.0 gives -1 even though the numbers match.
            res = (oldNumbers.length > newNumbers.length) ? 1 : -1;
        }

        return res;
    }

    /*
     * 업데이트 확인
     */
    private void initCheckApplicationCondition() {
        // Requests the app info for globalgdr; a null body starts nothing from here, and a failure
        // is only logged.
        GDRApiRequest.Builder(this).create(GDRApiService.class)
                .appinfo("globalgdr")
                .enqueue(new Callback<AppInfoResult>() {
                    @Override
                    public void onResponse(Call<AppInfoResult> call, Response<AppInfoResult> response) {
                        AppInfoResult appInfoResult = response.body();
                        if (appInfoResult != null)
                        {
                            // Server maintenance takes priority: the maintenance page is shown,
                            // and no version dialog or module start follows.
                            if (appInfoResult.isServerCheck())
                            {
                                launchServerCheckWebpage();
                            }
                            else if (!isCheckChangingAppinfoState(appInfoResult.getVersionInfo())) {
                                // Reached only when no update dialog was shown, since
                                // isCheckChangingAppinfoState returns true after showing one; when
                                // a dialog is shown, its buttons decide the next step (see
                                // onClick).
                                UltronModuleManager.getInstance().initialize(SplashActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AppInfoResult> call, Throwable t) {
                        Log.e("Error1" + t.toString());
                    }
                });
    }

    /*
     * 서버 점검 하기
     */
    private void launchServerCheckWebpage() {
        // Loads the maintenance URL into the splash layout's web view, then makes that view
        // visible.
        UltronWebView mWebView = (UltronWebView) findViewById(R.id.webview_serverCheck);
        String url = GDRURL.SEVER_CHECK;
        mWebView.loadUrl(url);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * 권장버전과 비교하여 정보유무 확인
     * 1.recent : 권장 버전 실행 유무
     * 2. forceUpdate : 강재 업데이트 유무(권장버전의 상위 버전) - 접속 유무
     */
    private boolean isCheckChangingAppinfoState(AppInfoData info) {

        // Returns true only when a dialog was shown, which tells the caller not to start the
        // module; a null info, or versions not newer than the installed one, return false.
        if(info != null) {
            String forceUpdate = info.forceUpdate; // 강제 업데이트 유무
            String recent = info.recent; // 권장 버젼 유무

            // 업데이트 강제 하기 (checked first: a forced update must not show as the skippable one)
            if (forceUpdate != null && !forceUpdate.isEmpty() && compareVersion(forceUpdate)) {
                showDialogForce();
                return true;
            }
            // 업데이트 권장
            else if (recent != null && !recent.isEmpty() && compareVersion(recent)) {
                showDialogNormal();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when compareVersionName is larger than the installed version at the first
     * part where they differ. Example: installed 2.0.5 against 2.1 is true at the second part;
     * against 2.0 or 2.0.5 it is false, because extra trailing parts are never examined. A name
     * without a dot, such as 3, returns false, and non-numeric parts throw NumberFormatException.
     */
    private boolean compareVersion(String compareVersionName)
    {
        // 업데이트가 필요한 경우 True로 변경하고, 현재 같은 버전이거나 그 이전버전일 경우 False로 변경한다.
        String[] versionArray = UtilVersion.getVersionName(this).split("\\.");

        if (compareVersionName != null && compareVersionName.length() > 0 && compareVersionName.contains("."))
        {
            String[] forceUpdateArray = compareVersionName.split("\\.");
            for (int i = 0; i< versionArray.length && i < forceUpdateArray.length; i++)
            {
                if ( Integer.valueOf(forceUpdateArray[i]) > Integer.valueOf(versionArray[i]) ) {
                    return true;
                } else if ( Integer.valueOf(forceUpdateArray[i]) < Integer.valueOf(versionArray[i]) ) {
                    return false;
                }
            }
        }
        return false;
    }

    private void onCreatePreSetting() {
        // The status bar is made transparent. On API 23+ the light-status-bar flag is OR-ed into
        // the existing flags, which gives dark status icons without clearing other UI flags.
        StatusBarUtil.setTransparent(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /*
    * 일반 업데이트 권장 팝업
    * */
    private void showDialogNormal() {
        // Skips the dialog when the activity is already finishing.
        if(!isFinishing()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Later reaches onClick as BUTTON_NEGATIVE and starts the module; Update reaches it as
            // BUTTON_NEUTRAL and opens the store page. The dialog is not cancelable, so back
            // cannot dismiss it without a choice.
            builder.setTitle(getString(R.string.update))
                    .setMessage(getString(R.string.dialog_normal_update_message_default))
                    .setNegativeButton(getString(R.string.do_later), this)
                    .setNeutralButton(getString(R.string.update), this)
                    .setCancelable(false)
                    .setIcon(R.mipmap.ic_launcher); //dialog icon set
            AlertDialog alertDialog = builder.show();
        }
    }

    /*
    * 강제 업데이트 (필수 업데이트)  팝업
    * */
    private void showDialogForce() {
        // Cancel ends the whole process, and Check opens the store page through onClick's neutral
        // case. The cancel listener also kills the process, while setCancelable(false) keeps back
        // presses and outside touches from dismissing the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.content_dialog_force))
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // 버튼을 눌렀을 때 어플 종료.
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }
                })
                .setNeutralButton(getString(R.string.check), this)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }
                })
                .show();
    }

    /**
     * Shared by both update dialogs. The negative case is reached only from showDialogNormal,
     * because the force dialog gives its negative button its own listener, and neither dialog sets
     * a positive button.
     */
    public void onClick(DialogInterface dialog, int id) {
        switch (id) {
            case DialogInterface.BUTTON_POSITIVE:

                break;

            case DialogInterface.BUTTON_NEGATIVE:
                UltronModuleManager.getInstance().initialize(this);
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                // Opens this package's page through the market URI scheme as a new task, and the
                // splash finishes behind it.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onAuthLoginResultListener(boolean isVerify, String message, AuthUser authUser, boolean apiIsOverTime)
    {
        // Whatever the verification outcome, the user goes on to the tutorial; the session-expired
        // toast appears only when isVerify is true, and the other parameters are not read.
        if(isVerify)
            Toast.makeText(this, R.string.str_toast_session_expired, Toast.LENGTH_SHORT).show();

        gotoTutorialActivity();
    }

    /**
     * Maps the device's default language to a numeric code string, e.g. zh to 1 and ko to 4; zh_TW
     * also gives 1, since only the language part is read. Any other language gives an empty
     * string.
     */
    public String getLang() {
        String lang = Locale.getDefault().getLanguage();
        switch (lang) {
            case "ja":
                return "2";
            case "zh":
                return "1";
            case "en":
                return "0";
            case "vi":
                return "3";
            case "ko":
                return "4";
        }
        return "";
    }

    /*
     * 메인으로 가기( 자동 로그인 체크 )
     * */
    public void launchMainActivity() {
        // With auto-login set, the process-wide static WebPackageManager.INIT_URL is pointed at
        // the home page for the device language before MainActivity starts; an empty code from
        // getLang falls to the English page.
        if(PreferenceUtil.isAutoLogin(this)) {
            switch (getLang()) {
                case "2":
                    WebPackageManager.INIT_URL = "http://web.example/ja/#!/home";
                    break;
                case "1":
                    WebPackageManager.INIT_URL = "http://web.example/zh/#!/home";
                    break;
                case "0":
                    WebPackageManager.INIT_URL = "http://web.example/en/#!/home";
                    break;
                case "3":
                    WebPackageManager.INIT_URL = "http://web.example/vi/#!/home";
                    break;
                case "4":
                    WebPackageManager.INIT_URL = "http://web.example/ko/#!/home";
                    break;
                default:
                    WebPackageManager.INIT_URL = "http://web.example/en/#!/home";
                    break;
            }
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // Without auto-login, both stored session ids and the saved user info are cleared
            // before the login screen opens.
            Auth.removeGZSessionID(this);
            Auth.removeMBSessionID(this);
            Auth.removeLoginUserInfo(this);
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Both branches finish the splash, so pressing back on the next screen does not return
        // here.
        finish();
    }

    /*
    * 로그인화면으로 이동하기
    * */
    public void launchLoginActivity() {
        // Logged-out users get the pre-login screen (simple login or on to login); logged-in users
        // go through launchMainActivity.
        if(!Auth.isLogin(this)) {
            startActivityForResult(new Intent(this, PreLoginActivity.class), 0);
            finish();
        } else {
            launchMainActivity();
        }
    }

    /**
     * 튜토리얼 액티비티 띄우기
     */
    public void launchTutorialActivity() {
        // Three routes: logged in with the tutorial done goes to main, and logged out with the
        // tutorial done goes to login. Anyone who has not finished the tutorial goes through
        // authVerify, which ends on the tutorial screen.
        if(Auth.isLogin(this) && PreferenceUtil.tutorialFinish(this)) {
            launchMainActivity();
        } else if(!Auth.isLogin(this) && PreferenceUtil.tutorialFinish(this)) {
            launchLoginActivity();
        } else {
            authVerify();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode. 0 (RESULT_CANCELED) finishes, OPEN_BANNER shows
        // the banner (unless hidden today), which closes with OPEN_MAIN, and other codes are ignored.
        switch (resultCode) {
            case OPEN_MAIN :
                launchMainActivity();
                break;
            case OPEN_BANNER :
                // A true getBannerPopupPref means the banner is to be skipped, so the user goes
                // straight to main; otherwise EventActivity opens for a result whose code comes
                // back through this same switch.
                if (EventActivity.getBannerPopupPref(this)) {
                    launchMainActivity();
                } else {
                    startActivityForResult(new Intent(this, EventActivity.class), 0);
                }
                break;
            case OPEN_LOGIN :
                launchLoginActivity();
                break;
            // RESULT_CANCELED is 0, which a child screen returns by default when it closes without
            // setting a result, so backing out of the tutorial or banner closes the splash too.
            case RESULT_CANCELED:
                finish();
                break;
        }
    }

    /**
     * Static, so any component can create the channel with its own Context. Only API 26+ has
     * channels, and registering an existing id again keeps the user's choices for that channel, so
     * repeat calls on each launch change nothing the user set.
     */
    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getString(R.string.channel_id);
            CharSequence name = context.getString(R.string.channel_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.MAGENTA);
            channel.enableVibration(true);
            // A vibration pattern starts with an off time: wait 800 ms, then vibrate for 800 ms.
            channel.setVibrationPattern(new long[]{800, 800});
            // Notifications on this channel show no launcher badge.
            channel.setShowBadge(false);
            // Register the channel with the system
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
