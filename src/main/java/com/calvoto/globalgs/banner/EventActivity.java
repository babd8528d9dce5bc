/*
 * Shows a banner popup and decides when it closes. onCreate reads the app version and any login
 * session, wires three buttons, hides the footer and calls the check API. A successful response
 * stores the image, click and delivery URLs, shows the footer, loads the image with Glide and then
 * sends a second "alone" request whose reply is only logged. The host comes from manifest
 * meta-data under a key chosen by a stored mode preference. A static preference flag, set by the
 * dont-show button, can be read by callers before they start this screen.
 */
package com.calvoto.globalgs.banner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Splash.SplashActivity;
import com.calvoto.gzauthlib.Auth;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class EventActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Sent as the ic query parameter of both API calls.
     */
    private final String icKey = "YOUR_AD_IC_KEY";
    private final String osName = "android";
    /**
     * Fallback used in both request URLs when onCreate cannot read the installed version name.
     */
    private String appVersion = "2.0.0";
    /**
     * Placeholders are filled in order: base domain, ic key, session id, OS name, app version; the
     * alone template below takes the same five.
     */
    private final String checkApiUrl = "%s/apps/api/call/adServer/GET::=delivery=examplecorp=mobile=request=check?ic=%s&GZ_SESSION_ID=%s&osName=%s&appVersion=%s";
    private final String aloneApiUrl = "%s/apps/api/call/adServer/GET::=delivery=examplecorp=mobile=request=alone?ic=%s&GZ_SESSION_ID=%s&osName=%s&appVersion=%s";
    /**
     * These are names of manifest meta-data entries that hold a host, not hosts themselves;
     * getModeString picks one and getBaseDomain looks up its value.
     */
    public final static String BASE_DOMAIN_DEV = "GDR_HOST_DEV";
    public final static String BASE_DOMAIN_QA = "GDR_HOST_QA";
    public final static String BASE_DOMAIN_LIVE = "GDR_HOST_LIVE";
    private static final String TAG = "EventActivity";
    private RelativeLayout footer;
    private LinearLayout btnClose;
    private LinearLayout btnDontShowToday;
    private LinearLayout btnBannerArea;
    private ImageView ivBannerImage;
    /**
     * Stored in the same private preferences file as the banner hide flag.
     */
    private static final String PREF_PACKAGE_TARGET_MODE = "packageTargetMode";
    private Context ctx;
    private String sessionId;
    private String imageUrl;
    private String deliveryUrl;
    private String clickUrl;

    CountDownLatch cdl;

    public static final String PREF_BANNER_POPUP_HIDE = "gdrBannerPopupHide";

    /**
     * Reads a private preferences file named after this class, and returns false (show the popup)
     * when nothing has been stored.
     */
    public static boolean getBannerPopupPref(Context context) {
        return context.getSharedPreferences(EventActivity.class.getName(), Context.MODE_PRIVATE).getBoolean(PREF_BANNER_POPUP_HIDE, false);
    }

    public static void setBannerPopupPref(Context context, Boolean gdrBannerPopupHide) {
        boolean currentValue = getBannerPopupPref(context);
        // Skips the write when the stored value already matches; commit writes synchronously
        // before returning.
        if (currentValue == gdrBannerPopupHide) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(EventActivity.class.getName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREF_BANNER_POPUP_HIDE, gdrBannerPopupHide);
        editor.commit();
    }

    /**
     * Back, all three buttons, a parse error and a null image URL all finish through here, so the
     * calling activity gets the OPEN_MAIN result code.
     */
    public void close() {
        setResult(SplashActivity.OPEN_MAIN);
        finish();
    }

    /**
     * Returns the meta-data value stored under the key from getModeString, or null when the
     * package lookup fails.
     */
    public String getBaseDomain(Context context) {
        String resource = getModeString(context);
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getString(resource);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The JSON results object must hold imageUrl, url and deliveryUrl; if any is missing getString
     * throws and the popup closes. Without a base domain no request is made and the footer stays
     * hidden.
     */
    public void getCheckApi(String sessionId) {
        String baseDomain = getBaseDomain(ctx);
        if (baseDomain == null) {
            return;
        }

        String checkUrl = String.format(checkApiUrl, baseDomain, icKey, sessionId, osName, appVersion);
        // the session id is kept out of the log
        Log.d(TAG, String.format(checkApiUrl, baseDomain, icKey, "***", osName, appVersion));
        // Arguments are: no workaround for missing responses, HTTP port 80, HTTPS port 443.
        AsyncHttpClient asyncRequestClient = new AsyncHttpClient(false, 80, 443);
        asyncRequestClient.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        asyncRequestClient.get(checkUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int state, Header[] headers, JSONObject object) {
                try {
                    Log.d(TAG, object.toString());
                    JSONObject jsonObject = object.getJSONObject("results");
                    String imageUrl = jsonObject.getString("imageUrl");
                    String clickUrl = jsonObject.getString("url");
                    String deliveryUrl = jsonObject.getString("deliveryUrl");
                    updateBannerInfo(ctx, imageUrl, clickUrl, deliveryUrl);
                } catch (Exception e) {
                    close();
                }
            }

            @Override
            public void onFailure(int state, Header[] headers, Throwable t, JSONObject object) {
                // A failed request only clears imageUrl; the footer stays hidden and the activity
                // stays open.
                imageUrl = null;
            }
        });
    }

    /**
     * A stored mode of qa, compared case-insensitively, selects the QA key; any other value, or
     * none (default live), selects the live key.
     */
    public String getModeString(Context context) {
        SharedPreferences pref = context.getSharedPreferences(EventActivity.class.getName(), Context.MODE_PRIVATE);
        String packageMode = pref.getString(PREF_PACKAGE_TARGET_MODE, "live");
        if ("qa".equalsIgnoreCase(packageMode)) {
            return BASE_DOMAIN_QA;
        }
        return BASE_DOMAIN_LIVE;
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void onClick(View view) {
        // Every case except default closes the popup after doing its own work.
        switch (view.getId()) {
            case R.id.btn_close: {
                close();
                break;
            }
            case R.id.btn_dont_show_today: {
                // Stores the hide flag before closing, so getBannerPopupPref returns true for
                // later callers until it is set back to false.
                setBannerPopupPref(ctx, true);
                close();
                break;
            }
            case R.id.banner_area: {
                // The click URL opens only when a delivery URL was stored, which happens after a
                // successful check response.
                if (this.deliveryUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                    startActivity(intent);
                }
                close();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        // If the package lookup fails, appVersion keeps its fallback value.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        ctx = this;
        // Without a login, sessionId stays null and String.format writes the text null into the
        // GZ_SESSION_ID parameter.
        if (Auth.isLogin(this)) {
            sessionId = Auth.getGZSessionID(this);
        }
        footer = findViewById(R.id.footer);
        btnClose = findViewById(R.id.btn_close);
        btnDontShowToday = findViewById(R.id.btn_dont_show_today);
        btnBannerArea = findViewById(R.id.banner_area);
        btnClose.setOnClickListener(this);
        btnDontShowToday.setOnClickListener(this);
        btnBannerArea.setOnClickListener(this);
        ivBannerImage = findViewById(R.id.iv_banner_image);
        footer.setVisibility(View.GONE);

        // Runs last, after the views exist, because the success callback writes into footer and
        // ivBannerImage.
        getCheckApi(sessionId);
    }

    /**
     * Builds a second GET from the alone template with the same five parameters; its response is
     * only logged and failures are ignored.
     */
    public void updateAloneApi(Context ctx, String sessionId) {
        String currentAloneApiUrl = String.format(aloneApiUrl, getBaseDomain(ctx), icKey, sessionId, osName, appVersion);
        // the session id is kept out of the log
        Log.d(TAG, String.format(aloneApiUrl, getBaseDomain(ctx), icKey, "***", osName, appVersion));
        AsyncHttpClient asyncRequestClient = new AsyncHttpClient(false, 80, 443);
        asyncRequestClient.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        asyncRequestClient.get(currentAloneApiUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int state, Header[] headers, JSONObject object) {
                try {
                    Log.d(TAG, object.toString());
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int state, Header[] headers, Throwable t, JSONObject object) {
            }
        });
    }

    /**
     * Stores the three URLs for onClick, then either closes on a null image URL or reveals the
     * footer, starts the Glide load and sends the alone request, so that request goes out only for
     * a banner that is shown.
     */
    public void updateBannerInfo(Context context, String imageUrl, String clickUrl, String deliveryUrl) {
        this.imageUrl = imageUrl;
        this.deliveryUrl = deliveryUrl;
        this.clickUrl = clickUrl;
        if (this.imageUrl == null) {
            close();
            return;
        }
        footer.setVisibility(View.VISIBLE);
        Glide.with(context).load(this.imageUrl).into(ivBannerImage);
        updateAloneApi(context, sessionId);
    }
}
