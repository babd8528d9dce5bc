package com.calvoto.globalgs.ultron;

import android.support.annotation.NonNull;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Splash.SplashActivity;
import com.calvoto.globalgs.Util.PermissionUtil;
import com.calvoto.globalgs.Util.PreferenceUtil;
import com.calvoto.globalgs.application.GDRApplication;
import com.calvoto.globalgs.component.LoadingIndicator;
import com.calvoto.globalgs.config.GDRConstants;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.login.LinkAccountActivity;
import com.calvoto.globalgs.login.LocaleHelper;
import com.calvoto.globalgs.login.LoginActivity;
import com.calvoto.globalgs.main.MainActivity;
import com.calvoto.globalgs.support.FCM.GDRFirebaseInstanceIDService;
import com.calvoto.globalgs.support.FCM.GDRFirebaseMessagingService;
import com.calvoto.globalgs.view.DialogUtil;
import com.calvoto.globalgs.wxapi.WXEntryActivity;
import com.calvoto.globalgs.wxapi.WeChatApi;
import com.calvoto.globalgs.wxapi.WeChatResult;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.AuthUser;
import com.calvoto.gzauthlib.GCMHelper;
import com.calvoto.gzauthlib.listener.BaseListener;
import com.calvoto.gzcomponentmodule.permission.PermissionDialog;
import com.calvoto.gzcomponentmodule.permission.PermissionGroup;
import com.calvoto.nasmo.network.DownloadTask;
import com.calvoto.ultronmodule.UltronWebActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.WebViewInitData;
import com.calvoto.ultronmodule.interfaces.OnWebViewStateListener;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;
import com.calvoto.ultronmodule.plugins.data.ExternalData;
import com.calvoto.ultronmodule.util.Log;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Listens to its own web view's state and receives the results of session checks and of both
 * sign-in flows, so the receivers, the auth library and the page all report back to this one
 * activity.
 */
public class GDRWebActivity extends UltronWebActivity implements OnWebViewStateListener, BaseListener, Auth.onAuthLoginResultListener, Auth.onAuthLoginResultListenerWechat {

    /**
     * Intent extra that initialize reads; when it is present, the page loads that URL once
     * onCreate has finished setting up.
     */
    public static final String EXTRA_LINK_URL = "linkUrl";
    /**
     * Names of the page's JavaScript functions that parseIntent calls, one for opened links and
     * one for push payloads.
     */
    private static final String ON_OPEN_APP_URL = "onOpenAppUrl";
    private static final String ON_PUSH_NOTIFICATION = "onPushNotification";

    /**
     * Created in onCreate and removed in onDestroy. The first three are registered with the
     * activity context and the last three with LocalBroadcastManager, so each one must be
     * unregistered through the same channel it was registered on.
     */
    private BroadcastReceiver mRefreshReceiver;
    private BroadcastReceiver mRefreshReceiverBackPopup;
    private BroadcastReceiver mRefreshReceiverReg;
    private BroadcastReceiver mRefreshReceiverLinkAcc;
    private BroadcastReceiver mRefreshReceiverRegisterSuccess;
    private BroadcastReceiver mRefreshReceiverLinkSocial;

    /**
     * Checked before a video is saved and requested under PERMISSION_EXTERNAL_RW when missing.
     */
    private String[] permissionsExternal = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Static, so the path is computed once when the class loads. saveVideo creates the folder with
     * mkdirs if it does not exist.
     */
    private static String NASMO_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GDR";
    /**
     * These hold a pending download while the permission prompt is open, so
     * onRequestPermissionsResult can start it again. saveVideo clears the flag once the download
     * really starts.
     */
    private String urlNasmoDownload = "";
    private boolean isDownloadNasmo = false;

    /**
     * Created and registered in onCreate before any receiver can call isWXAppInstalled or sendReq
     * on it.
     */
    private IWXAPI api;
    /**
     * statusReg is 1 after a quickReg broadcast and 2 after a linkSocial broadcast. Both receivers
     * also set isWeb to 1, and onResume only reads statusReg when isWeb is 1, so it is read only
     * after one of them has assigned it.
     */
    private Integer statusReg;
    private Integer isWeb = 0;
    /**
     * Name of the page callback supplied by the linkSocial broadcast; getWeChatInfoSocial sends
     * the account JSON to it.
     */
    private String cbLinkSocial;

    /**
     * Called from onResume when a signed-in user comes back from the background.
     */
    private void checkRefreshPushToken() {
        GDRFirebaseInstanceIDService.Companion.updateFcmTokenToServer(this);
    }

    /**
     * Runs last in onCreate, after the receivers are registered. The permission guide appears only
     * for signed-in users, and then any linkUrl extra replaces the page the delegate opened.
     */
    private void initialize() {
        permissionNotiAlert();
        if (getIntent().getStringExtra(EXTRA_LINK_URL) != null) {
            String linkUrl = getIntent().getStringExtra(EXTRA_LINK_URL);
            webview.loadUrl(linkUrl);
        }
    }

    /**
     * root_child is set by the setContentView override and holds the inflated layout.
     * showLoadingIndicator adds indicator as the last child so it is drawn above the content.
     * rootView can take a background color from WebViewInitData.
     */
    LoadingIndicator indicator;
    FrameLayout root_child;
    protected FrameLayout rootView;

    /**
     * Missing notification extras become -1 and are passed to the delegate either way. onCreate
     * passes true, which runs the delegate's first setup; onNewIntent passes false, which only
     * loads a new page.
     */
    private void onCreateWebView(Intent intent, boolean isFirstLoad) {
        typeNotice = intent.getIntExtra("notification_type", -1);
        idNotice = intent.getIntExtra("notification_id", -1);

        acd.setIdNotice(idNotice);
        acd.setTypeNotice(typeNotice);

        if (isFirstLoad) {
            acd.onCreate(this);
        } else {
            acd.loadNewPage();
        }

    }

    /**
     * Any stored scheme data goes to the current page first, and then the delegate loads the page
     * for the new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (PreferenceUtil.isSchemeData(this)) {
            parseIntent(PreferenceUtil.getSchemDataToUltron(this));
        }
        onCreateWebView(intent, false);
    }

    /**
     * A Uri whose host matches the push host carries JSON in a query parameter, which is stored in
     * ExternalData under "pushInfo" and passed to onPushNotification as an object literal. Any
     * other Uri is decoded and passed to onOpenAppUrl as a quoted string. Percent signs are
     * escaped after building, so decoded text such as "50%" is loaded as "50%25" and reaches the
     * script as "50%".
     */
    private void parseIntent(Uri data) {
        if (data != null) {
            try {
                if (GDRFirebaseMessagingService.FROM_PUSH_DATA_HOST.equalsIgnoreCase(data.getHost())) {
                    String pushInfo = data.getQueryParameter(GDRFirebaseMessagingService.FROM_PUSH_DATA_QUERY_KEY);
                    ExternalData.getInstance();
                    try {
                        // If the text does not parse, JSONException is caught below and the page
                        // receives no call; the finally block still clears the stored data.
                        JSONObject pushJson = new JSONObject(pushInfo);
                        ExternalData.mDataMap.put("pushInfo", pushJson);
                        // javascript: URLs are percent-decoded before they run, so '%' is escaped
                        String loadUrl = String.format("javascript:%s(%s);", ON_PUSH_NOTIFICATION, pushJson.toString().replace("%", "%25"));
                        webview.loadUrl(loadUrl);
                    } catch (JSONException e) {
                    }
                } else {
                    // the URL is passed as a quoted string literal so it cannot break out of the call
                    String loadUrl = String.format("javascript:%s(%s);", ON_OPEN_APP_URL, JSONObject.quote(Uri.decode(data.toString())).replace("%", "%25"));
                    webview.loadUrl(loadUrl);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Clearing here means a Uri that throws is not delivered again by the delayed
                // check in onPageFinished.
                getIntent().setData(null);
                PreferenceUtil.setSchemeDataToUltron(this, null);
            }
        }

        // This also runs for a null Uri, so the intent data and the stored scheme value are reset
        // on every call.
        getIntent().setData(null);
        PreferenceUtil.setSchemeDataToUltron(this, null);
    }

    /**
     * Each finished page schedules a check one second later. Because parseIntent clears the stored
     * value, a later check finds nothing left, so a link is forwarded only once.
     */
    @Override
    public void onPageFinished(UltronWebView webView, String url) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PreferenceUtil.isSchemeData(GDRWebActivity.this)) {
                    parseIntent(PreferenceUtil.getSchemDataToUltron(GDRWebActivity.this));
                }
            }
        }, 1000);
    }

    /**
     * Page start, load errors, web view destruction and console messages are received but need no
     * action here.
     */
    @Override
    public void onPageStarted(UltronWebView webView, String url) {

    }

    @Override
    public void onReceivedError(UltronWebView webView, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDestroy(UltronWebView webView) {

    }

    @Override
    public void onConsoleMessage(ConsoleMessage consoleMessage) {

    }

    /**
     * The geolocation origin is logged only when the view and its origin are both set.
     */
    @Override
    public void onAddedListener(UltronWebView webView) {
        if (webView != null && webView.mGeolocationOrigin != null)
            Log.d(webView.mGeolocationOrigin);
    }

    /**
     * Order matters. The overridden setContentView nests the layout before findViewById runs, acd
     * is taken from the web view before onCreateWebView uses it, the WeChat API exists before any
     * receiver can fire, and initialize runs after all receivers are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customultron);
        acd.onDestory();

        // The app id is used both to create the API object and to register it; registration has to
        // happen before sendReq is called in the receivers.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), true);
        api.registerApp(getString(R.string.wechat_app_id));

        try {
            // The init data is optional. A backgroundColor of -1 keeps the layout's color, and any
            // failure here is only printed, so the screen still opens.
            WebViewInitData data = (WebViewInitData) getIntent().getSerializableExtra(WebViewInitData.class.getName());
            rootView = (FrameLayout) findViewById(R.id.rootView);
            if (data != null && data.backgroundColor != -1) {
                rootView.setBackgroundColor(data.backgroundColor);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        webview = (UltronWebView) findViewById(R.id.webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        acd = webview.getWebActivityDelegate();

        webview.addOnWebViewStateListener(this);
        webview.stopLoading();

        // The toolbar becomes the action bar only when the extra is true; without the extra it is
        // hidden.
        if (getIntent().getBooleanExtra("toolbar_enabled", false)) {
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        } else {
            toolbar.setVisibility(View.GONE);
        }

        onCreateWebView(getIntent(), true);

        IntentFilter filter = new IntentFilter();
        IntentFilter filter1 = new IntentFilter();
        IntentFilter filter2 = new IntentFilter();
        IntentFilter filter3 = new IntentFilter();
        IntentFilter filter4 = new IntentFilter();
        IntentFilter filter5 = new IntentFilter();

        // One action per filter, so each receiver below handles exactly one action name.
        filter.addAction("backToLogin");
        filter1.addAction("backViewPopup");
        filter2.addAction("quickReg");
        filter3.addAction("linkAccount");
        filter4.addAction("registerSuccess");
        filter5.addAction("linkSocial");

        // Opens the login screen on top of this activity without finishing it.
        mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent i = new Intent(GDRWebActivity.this, LoginActivity.class);
                startActivity(i);
            }
        };

        mRefreshReceiverBackPopup = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent i = new Intent(GDRWebActivity.this, SplashActivity.class);
                startActivity(i);
            }
        };

        // Starts WeChat authorization for quick registration. statusReg 1 tells onResume to sign
        // in with the returned code. If WeChat is not installed, the store page is opened first,
        // using the web store address when no market handler exists. The request is sent in both
        // cases.
        mRefreshReceiverReg = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statusReg = 1;
                isWeb = 1;
                if (!api.isWXAppInstalled()) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.mm")));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tencent.mm")));
                    }
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                api.sendReq(req);
            }
        };

        // Forwards the id and accessToken extras unchanged to LinkAccountActivity.
        mRefreshReceiverLinkAcc = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String id = intent.getStringExtra("id");
                String accessToken = intent.getStringExtra("accessToken");
                Intent i = new Intent(GDRWebActivity.this, LinkAccountActivity.class);
                i.putExtra("id", id);
                i.putExtra("accessToken", accessToken);
                startActivity(i);
            }
        };

        // The broadcast must carry both "id" and "pass", because trim is called on each. The same
        // trimmed credentials, push token and registration id are sent to two login endpoints, and
        // both calls report to onAuthLoginResultListener on this activity.
        mRefreshReceiverRegisterSuccess = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String pid = intent.getStringExtra("id");
                String ppwd = intent.getStringExtra("pass");
                String token = FirebaseInstanceId.getInstance().getToken();
                Auth.setAppMode(GDRWebActivity.this, "GZ");
                Auth.authLogin(GDRWebActivity.this, GDRURL.BASE_LOGIN_API_PATH, pid.trim(), ppwd.trim(), GCMHelper.getRegstrationID(GDRWebActivity.this), "globalgdr", token, GDRConstants.AUTH_TARGET, GDRWebActivity.this);
                Auth.authLoginGz(GDRWebActivity.this, GDRURL.BASE_LOGIN_CALVOTO_LIVE, pid.trim(), ppwd.trim(), GCMHelper.getRegstrationID(GDRWebActivity.this), "globalgdr", token, GDRConstants.AUTH_TARGET, GDRWebActivity.this, "", "");
            }
        };

        // Same authorization flow as quickReg, but statusReg 2 makes onResume return the result to
        // the page callback stored in cbLinkSocial instead of signing in.
        mRefreshReceiverLinkSocial = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cbLinkSocial = intent.getStringExtra("callback");
                statusReg =2;
                isWeb = 1;
                if (!api.isWXAppInstalled()) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.mm")));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tencent.mm")));
                    }
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                api.sendReq(req);
            }
        };

        // These three use the activity context and so listen for system-wide broadcasts with these
        // action names.
        registerReceiver(mRefreshReceiver, filter);
        registerReceiver(mRefreshReceiverBackPopup, filter1);
        registerReceiver(mRefreshReceiverReg, filter2);
        // the app's own plugins send these three, so no other app may reach them
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiverLinkAcc, filter3);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiverRegisterSuccess, filter4);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiverLinkSocial, filter5);

        initialize();
    }

    /**
     * Builds a Retrofit client on every call and, asynchronously, swaps the authorization code in
     * result, the app id and the secret for an access token. A body with a token leads to a social
     * sign-in whose result reaches onAuthLoginResultListenerWechat. Failures and empty bodies are
     * dropped without any message.
     */
    public void getWeChatInfo(String result) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(GDRURL.WECHAT_API)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        WeChatApi weChatApi = retrofit.create(WeChatApi.class);
        Call<WeChatResult> call = weChatApi.requestToken(getString(R.string.wechat_app_id), getString(R.string.wechat_sec_id), result, "authorization_code");
        call.enqueue(new Callback<WeChatResult>() {
            @Override
            public void onResponse(Call<WeChatResult> call, Response<WeChatResult> response) {
                if (response.body() != null && response.body().accessToken != null) {
                    Auth.authSNSLogin(GDRWebActivity.this, GDRURL.BASE_LOGIN_CALVOTO_LIVE, response.body().openid.toString().trim(), response.body().accessToken.toString().trim(), GDRConstants.AUTH_TARGET, GDRWebActivity.this, response.body().unionid, response.body().accessToken);
                }
            }

            @Override
            public void onFailure(Call<WeChatResult> call, Throwable t) {
            }
        });
    }

    /**
     * Makes the same token exchange, but sends the account back to the page instead of signing in.
     * For example, unionid "u1" and token "t1" reach cbLinkSocial as
     * {"id":"u1","type":"wechat","accessToken":"t1"}. A failure or a body without a token produces
     * no callback.
     */
    public void getWeChatInfoSocial(String result) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(GDRURL.WECHAT_API)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        WeChatApi weChatApi = retrofit.create(WeChatApi.class);
        Call<WeChatResult> call = weChatApi.requestToken(getString(R.string.wechat_app_id), getString(R.string.wechat_sec_id), result, "authorization_code");
        call.enqueue(new Callback<WeChatResult>() {
            @Override
            public void onResponse(Call<WeChatResult> call, Response<WeChatResult> response) {
                JSONObject json = new JSONObject();
                if (response.body() != null && response.body().accessToken != null) {
                    try {
                        json.put("id", response.body().unionid);
                        json.put("type", "wechat");
                        json.put("accessToken", response.body().accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PluginResult.obtain(cbLinkSocial, json.toString());
                    getWebview().onPlugInCallback(cbLinkSocial, json.toString());
                }
            }

            @Override
            public void onFailure(Call<WeChatResult> call, Throwable t) {
            }
        });
    }

    /**
     * Adds the indicator only when isLoding is false. Any old indicator is removed first, and the
     * new one is removed again after 5000 ms through the shared handler.
     */
    protected void showLoadingIndicator() {
        if (!isLoding()) {
            removeLoadingIndicator();
            root_child.addView(indicator, root_child.getChildCount());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeLoadingIndicator();
                }
            }, 5000);

        }
    }

    /**
     * Removes the indicator field as soon as any LoadingIndicator child is found during the scan.
     */
    public void removeLoadingIndicator() {
        for (int i = 0; i < root_child.getChildCount(); i++) {
            View view = root_child.getChildAt(i);
            if (view == null) continue;
            if (view instanceof LoadingIndicator) {
                root_child.removeView(indicator);
            }
        }
    }

    /**
     * Uses the clickable state of the first LoadingIndicator child as the loading state, and
     * returns false when there is none.
     */
    public boolean isLoding() {
        int viewCount = root_child.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View v = root_child.getChildAt(i);
            if (v instanceof LoadingIndicator) {
                return v.isClickable();
            }
        }
        return false;
    }


    /**
     * Shown only to signed-in users: one dialog that lists four permission groups, each with the
     * reason it is needed.
     */
    private void permissionNotiAlert() {
        if (Auth.isLogin(GDRWebActivity.this)) {
            PermissionDialog dialog = new PermissionDialog(this);
            dialog.addPermission(PermissionGroup.PERMISSION_GROUP_LOCATION, getString(R.string.check_the_customer_location_to_search_the_stroe));

            dialog.addPermission(PermissionGroup.PERMISSION_GROUP_STORAGE, getString(R.string.use_of_external_internal_storage_for_saving_swing_videos));

            dialog.addPermission(PermissionGroup.PERMISSION_GROUP_MICROPHONE, getString(R.string.when_register_the_voice_message));

            dialog.addPermission(PermissionGroup.PERMISSION_GROUP_PHONE, getString(R.string.when_connecting_to_the_store));

            dialog.setDialogTitle(getString(R.string.guidance_for_accessing_to_the_GDR_app));
            dialog.setHeaderColor("#2471CD");
            dialog.show();
        }
    }


    /**
     * With permission, the task receives the URL, the folder and a file name taken from the text
     * after the last '/'. For example, ".../clips/swing01.mp4" gives "swing01.mp4", and a URL
     * without '/' is used whole. Without permission the flag stays set, so the permission result
     * can start the download again.
     */
    private void saveVideo(String url) {
        if (PermissionUtil.check(GDRWebActivity.this, permissionsExternal)) {
            isDownloadNasmo = false;
            File path = new File(NASMO_DOWNLOAD_PATH);
            if (!path.exists()) {
                path.mkdirs();
            }
            new VideoDownloadTask(GDRWebActivity.this, this.getWebview()).execute(url, path.getAbsolutePath(), url.substring(url.lastIndexOf("/") + 1));

        } else {
            PermissionUtil.request(GDRWebActivity.this, permissionsExternal, PermissionUtil.PERMISSION_EXTERNAL_RW);
        }
    }

    /**
     * Either 0 or 1: it becomes 1 on the first back press and returns to 0 three seconds later or
     * when the screen exits.
     */
    int backPressedCount = 0;

    /**
     * Starts the saved download again only when one is pending and PermissionUtil.check passes for
     * the permissions just returned.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isDownloadNasmo) {

            if (PermissionUtil.check(GDRWebActivity.this, permissions)) {
                saveVideo(urlNasmoDownload);
            }
        }

    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * On a page whose URL contains "user/main" the history is cleared first, so canGoBack is false
     * and back goes straight to the exit logic. When that logic is enabled, two presses within
     * three seconds are needed to leave; when it is disabled, the default behavior applies.
     */
    @Override
    public void onBackPressed() {

        if (webview.getUrl() != null && webview.getUrl().contains("user/main")) {
            webview.clearHistory();
        }

        if (webview.canGoBack()) {

            webview.goBack();

        } else if (this.backPressedActionEnableState) {

            if (backPressedCount == 0) {

                backPressedCount++;

                Toast.makeText(this, getString(R.string.press_the_back_button_one_more_time_to_exit), Toast.LENGTH_LONG).show();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        backPressedCount = 0;
                    }
                }, 3 * 1000); // wait for 3 seconds

            } else {

                // finish is overridden, so leaving this way also sets the FINISH result.
                super.onBackPressed();
                backPressedCount = 0;
                this.finish();

            }

        } else {

            super.onBackPressed();

        }

    }

    /**
     * The isFromBackground flag set in onStop is read here before it is cleared. The session check
     * runs only for signed-in users and is skipped when the runtime class name matches that splash
     * name. A WeChat token is acted on only after a web-started request set isWeb: statusReg 2
     * goes to the page, and any other value signs in.
     */
    @Override
    protected void onResume() {
        super.onResume();


        if (Auth.isLogin(GDRWebActivity.this) && PreferenceUtil.getBoolean(GDRWebActivity.this, "isFromBackground", false)) {
            if (!this.getClass().getName().equals("com.calvoto.GDR.Splash.SplashActivity")) {
                requestAuthVerify();
                checkRefreshPushToken();
            }

        }

        if (GDRApplication.get().isApplicationForeground() && PreferenceUtil.getBoolean(GDRWebActivity.this, "isFromBackground", false)) {
            PreferenceUtil.putBoolean(GDRWebActivity.this, "isFromBackground", false);
        }
        if(WXEntryActivity.token!=null){
            if(isWeb == 1){
                if(statusReg == 1){
                getWeChatInfo(WXEntryActivity.token);
            }else if(statusReg == 2){
                getWeChatInfoSocial(WXEntryActivity.token);
            } else {
                getWeChatInfo(WXEntryActivity.token);
            }
            }
        }
    }

    /**
     * The version and client strings are sent exactly as written. This activity is passed as the
     * listener, and its onFail sends the user back to login.
     */
    protected void requestAuthVerify() {
        Auth.authVerify(this, GDRURL.BASE_LOGIN_API_PATH, "globalgdr", GDRConstants.AUTH_TARGET, "2.0.5", "mobile.gdr", GDRWebActivity.this);
    }

    /**
     * Only a stop that leaves the whole app in the background sets the flag; onResume uses it to
     * know it came back from the background.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (!GDRApplication.get().isApplicationForeground()) {
            PreferenceUtil.putBoolean(GDRWebActivity.this, "isFromBackground", true);
        }
    }


    /**
     * Each receiver is removed from the same manager it was registered with, because
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver it does not know.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshReceiver);
        unregisterReceiver(mRefreshReceiverBackPopup);
        unregisterReceiver(mRefreshReceiverReg);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiverLinkAcc);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiverRegisterSuccess);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiverLinkSocial);
    }

    /**
     * Ignores msg and always shows the session-expired toast before opening the login screen.
     */
    @Override
    public void onFail(String msg) {
        Toast.makeText(GDRWebActivity.this, R.string.str_toast_session_expired, Toast.LENGTH_SHORT).show();
        Intent i = new Intent(GDRWebActivity.this, LoginActivity.class);
        startActivity(i);
    }

    @Override
    public void onSuccess() {
    }

    /**
     * MainActivity opens only when isSuccess is false and message is null. Every other combination
     * shows the login-failure dialog.
     */
    @Override
    public void onAuthLoginResultListener(boolean isSuccess, String message, AuthUser authUser, boolean isErrorConvert) {
        if (!isSuccess && message == null) {
            // registerSuccess signs in twice (authLogin, authLoginGz): the main screen opens once both are through
            if (!Auth.isLogin(this) || isFinishing()) return;
            Intent intent = new Intent(GDRWebActivity.this, MainActivity.class);
            startActivity(intent);
            GDRWebActivity.this.finish();
        } else {
            new DialogUtil().showDialogMessage(this, getString(R.string.login_fail), getString(R.string.message_login_fail));
        }
    }

    /**
     * Uses the same condition to open MainActivity. Otherwise, an account that needs quick
     * registration loads the quick-join page with id and token URI-encoded, so a token like "a
     * b&c" is sent as "a%20b%26c"; in any other case the login-failure dialog is shown.
     */
    @Override
    public void onAuthLoginResultListenerWechat(boolean isSuccess, String message, AuthUser authUser, boolean isErrorConvert, boolean useQuickRegister, String id, String accessToken) {


        if (!isSuccess && message == null) {
            Intent intent = new Intent(GDRWebActivity.this, MainActivity.class);
            startActivity(intent);
            GDRWebActivity.this.finish();
        } else {
            if (useQuickRegister) {
                webview.loadUrl(GDRURL.LOGIN_REGIST_QUICK + "?id=" + Uri.encode(id) + "&type=wechat" + "&accessToken=" + Uri.encode(accessToken));
            } else {
                new DialogUtil().showDialogMessage(this, getString(R.string.login_fail), getString(R.string.message_login_fail));
            }
        }
    }

    /**
     * Every call replaces the content with activity_root and inflates the requested layout into
     * its child container, so root_child always points to the newest container.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_root);
        root_child = (FrameLayout) findViewById(R.id.activity_root_child);

        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(layoutResID, root_child);
    }

    /**
     * Created with the activity on the main thread, so the delayed scheme check and the indicator
     * timeout run on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Static and holding the context only through a weak reference, so it keeps no strong hold on
     * the activity. The dialog is shown in onPreExecute and updated from progress updates.
     * doInBackground downloads through the parent class and adds the file to the media store.
     * onPostExecute tells the page "downloadProgressVideo" with "1" or "0".
     */
    static class VideoDownloadTask extends DownloadTask {
        private WeakReference<Context> contextRef;
        private UltronWebView webView;
        private AlertDialog dialog;
        private ProgressBar progressBar;
        private ImageView closeButton;
        private boolean maxSet = false;

        /**
         * The context must still be alive here, because it is used right away to inflate the
         * progress layout and build the dialog. The close button dismisses the dialog and cancels
         * the download.
         */
        VideoDownloadTask(Context context, UltronWebView webView) {
            this.contextRef = new WeakReference<>(context);
            this.webView = webView;

            View content = LayoutInflater.from(contextRef.get()).inflate(R.layout.layout_dialog_download_nasmo, null);
            progressBar = (ProgressBar) content.findViewById(R.id.progressBar);
            closeButton = (ImageView) content.findViewById(R.id.iconClose);
            dialog = new AlertDialog.Builder(contextRef.get(), R.style.CustomDialog).setView(content).create();
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        cancel();
                    }
                }
            });

        }


        @Override
        protected boolean isDefaultEnabled() {

            return false;
        }

        /**
         * Adds a row with the file name, the video/mp4 type and the absolute path to the external
         * video collection, so media apps can find the file. It runs on the background thread.
         */
        private void saveVideoToMediaStore(File file) {
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.MediaColumns.TITLE, file.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            contextRef.get().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        private void showErrorDialog(String message) {
            new AlertDialog.Builder(contextRef.get())
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        /**
         * The parent returns the saved file's path, or null when nothing was saved; only a path
         * that is not null is added to the media store.
         */
        @Override
        protected String doInBackground(String... string) {

            String result = super.doInBackground(string);
            if (result != null) {
                File file = new File(result);
                saveVideoToMediaStore(file);

            }
            return result;
        }

        /**
         * downloadState 1 and 2 each show their own error dialog and report "0". In any other
         * state the page gets "1" if a path came back and "0" if it did not.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (downloadState == 1) {
                //dung luong k du
                showErrorDialog(contextRef.get().getString(R.string.not_enough_space));
                webView.onPlugInCallback("downloadProgressVideo", "0");

            } else if (downloadState == 2) {
                //down load tat bai
                showErrorDialog(contextRef.get().getString(R.string.down_load_nasmo_fail));
                webView.onPlugInCallback("downloadProgressVideo", "0");
            } else {
                webView.onPlugInCallback("downloadProgressVideo", s != null ? "1" : "0");
            }
        }

        /**
         * Expects (progress, total); shorter arrays are ignored. The maximum is set only once,
         * from the first update, so (300, 1200) gives a max of 1200 and a bar filled to one
         * quarter.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values.length < 2) {
                return;
            }
            if (!maxSet) {
                progressBar.setMax(values[1]);
                maxSet = true;
            }
            int progress = values[0];
            progressBar.setProgress(progress);
        }

        /**
         * Shows the dialog before the download starts, unless it is already showing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Taken from the notification extras in onCreateWebView; -1 means the intent did not come from
     * a notification.
     */
    private int typeNotice = -1;
    private int idNotice = -1;

    /**
     * Every way this activity closes passes through here, so the caller always receives
     * MainActivity.FINISH.
     */
    @Override
    public void finish() {
        setResult(MainActivity.FINISH);
        super.finish();
    }

    /**
     * Stops any page that is loading, then calls the named page function with no arguments; for
     * example, "refresh" is loaded as "javascript:refresh();".
     */
    public void loadJavaScript(String callbackName) {
        webview.stopLoading();
        String loadUrl = String.format("javascript:%s();", callbackName);
        webview.loadUrl(loadUrl);
    }

    /**
     * Starts as true; subclasses can switch off the double-press exit through the setter below.
     */
    boolean backPressedActionEnableState = true;

    protected void setBackPressedActionEnableState(Boolean isEnabled) {

        this.backPressedActionEnableState = isEnabled;

    }

    @Override
    public void onShouldOverrideUrlLoading(UltronWebView webView, final String url) {
        final SharedPreferences langPref = this.getSharedPreferences("TEST", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = langPref.edit();
        if (url.contains("hybridfunction://changeLanguage?lang=")) {
            // The code is the text after the first '=' in the whole URL, so
            // "...changeLanguage?lang=ja" gives "ja". Codes other than the five below only reach
            // LocaleHelper.
            String lang = url.substring((url.indexOf("=")) + 1);
            LocaleHelper.setLocale(GDRWebActivity.this, lang);
            if (lang.equals("en")) {
                GDRApplication.localeManager.setNewLocale(this, "en");
                // Stored under "lang" in the "TEST" preferences as an index: en 0, zh 1, ja 2, vi
                // 3, ko 4.
                editor.putString("lang", "0");
                editor.commit();
                // These are static fields shared by the whole process, so the login screens and
                // the next start read the new language's pages. They are set before the restart so
                // the restarted activity uses them.
                WebPackageManager.INIT_URL = "http://m.site.example/en/#!/home";
                GDRURL.LOGIN_FIND_ID = "http://m.site.example/en/#!/member/find/id";
                GDRURL.LOGIN_FIND_PW = "http://m.site.example/en/#!/member/find/pwd";
                GDRURL.LOGIN_REGIST_QUICK = "http://m.site.example/en/#!/member/quick-join";
                GDRURL.LOGIN_REGIST_MEMBER = "http://m.site.example/en/#!/member/join";
                // Finishing and then starting the same intent rebuilds the screen, so the new
                // locale applies to its resources.
                finish();
                startActivity(getIntent());
            }
            if (lang.equals("zh")) {
                GDRApplication.localeManager.setNewLocale(this, "zh");
                editor.putString("lang", "1");
                editor.commit();
                WebPackageManager.INIT_URL = "http://m.site.example/zh/#!/home";
                GDRURL.LOGIN_FIND_ID = "http://m.site.example/zh/#!/member/find/id";
                GDRURL.LOGIN_FIND_PW = "http://m.site.example/zh/#!/member/find/pwd";
                GDRURL.LOGIN_REGIST_QUICK = "http://m.site.example/zh/#!/member/quick-join";
                GDRURL.LOGIN_REGIST_MEMBER = "http://m.site.example/zh/#!/member/join";
                finish();
                startActivity(getIntent());
            }
            if (lang.equals("ja")) {
                GDRApplication.localeManager.setNewLocale(this, "ja");
                editor.putString("lang", "2");
                editor.commit();
                WebPackageManager.INIT_URL = "http://m.site.example/ja/#!/home";
                GDRURL.LOGIN_FIND_ID = "http://m.site.example/ja/#!/member/find/id";
                GDRURL.LOGIN_FIND_PW = "http://m.site.example/ja/#!/member/find/pwd";
                GDRURL.LOGIN_REGIST_QUICK = "http://m.site.example/ja/#!/member/quick-join";
                GDRURL.LOGIN_REGIST_MEMBER = "http://m.site.example/ja/#!/member/join";
                finish();
                startActivity(getIntent());
            }

            if (lang.equals("vi")) {
                GDRApplication.localeManager.setNewLocale(this, "vi");
                editor.putString("lang", "3");
                editor.commit();
                WebPackageManager.INIT_URL = "http://m.site.example/vi/#!/home";
                GDRURL.LOGIN_FIND_ID = "http://m.site.example/vi/#!/member/find/id";
                GDRURL.LOGIN_FIND_PW = "http://m.site.example/vi/#!/member/find/pwd";
                GDRURL.LOGIN_REGIST_QUICK = "http://m.site.example/vi/#!/member/quick-join";
                GDRURL.LOGIN_REGIST_MEMBER = "http://m.site.example/vi/#!/member/join";
                finish();
                startActivity(getIntent());
            }
            if (lang.equals("ko")) {
                GDRApplication.localeManager.setNewLocale(this, "ko");
                editor.putString("lang", "4");
                editor.commit();
                WebPackageManager.INIT_URL = "http://m.site.example/ko/#!/home";
                GDRURL.LOGIN_FIND_ID = "http://m.site.example/ko/#!/member/find/id";
                GDRURL.LOGIN_FIND_PW = "http://m.site.example/ko/#!/member/find/pwd";
                GDRURL.LOGIN_REGIST_QUICK = "http://m.site.example/ko/#!/member/quick-join";
                GDRURL.LOGIN_REGIST_MEMBER = "http://m.site.example/ko/#!/member/join";
                finish();
                startActivity(getIntent());
            }

        } else if (url.contains("hybridfunction://saveVideo")) {
            // The URL and the flag are kept so that, if saveVideo has to ask for permission, the
            // result handler can retry the download.
            String videoUrl = Uri.parse(url).getQueryParameter("url");
            urlNasmoDownload = videoUrl;
            isDownloadNasmo = true;
            saveVideo(videoUrl);
        }
        if (url.contains("hybridfunction://checkFirstTimeGuideSwipe")) {
            Uri uri = Uri.parse(url);
            // Nothing here writes this value. The callback receives "0" only when "0" is stored,
            // and "1" for the default or for any other value.
            SharedPreferences firstTimeGuide = this.getSharedPreferences("FIRST_TIME", Context.MODE_PRIVATE);
            String hasFirstTimeGuide = firstTimeGuide.getString("FIRST_TIME", "1");
            String callBack = uri.getQueryParameter("callback");
            if (hasFirstTimeGuide.equals("0")) {
                webview.onPlugInCallback(callBack, "0");
            } else {
                webview.onPlugInCallback(callBack, "1");
            }
        }
        Log.d("onShouldOverrideUrlLoading URL: " + url);
    }
}
