/*
 * Runs the pre-login screen: one button hands login off to a separately installed app, another
 * goes straight to LoginActivity, while a looping slideshow cross-fades four images behind them.
 * The slideshow uses two stacked image views and two handlers. The timer runnable fades the next
 * image into the top view and schedules itself again; the transparency runnable later copies that
 * image to the bottom view and clears the top. onResume closes the screen once Auth reports a
 * login, and onDestroy removes both pending runnables.
 */
package com.calvoto.globalgs.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Util.StatusBarUtil;
import com.calvoto.globalgs.component.GDRBaseActivity;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.UtilVersion;

import java.util.Vector;

/**
 * Screen shown before login. It offers simple login through the Calvoto app or direct login, over
 * a cross-fading image slideshow.
 */
public class PreLoginActivity extends GDRBaseActivity implements View.OnClickListener {
    private static final String TAG = "PreLoginActivity";

    private RelativeLayout btnSimpleLogin, btnDirectLogin;

    private ImageView mLogo, mImageLoginGdr;

    /**
     * slide_0 holds the settled image and is bound to id slide_1; slide_1 receives each fade-in
     * and is bound to id slide_2.
     */
    ImageView slide_0, slide_1, lastSlide;

    LinearLayout linLayout;

    Vector<Integer> imageIds;

    /**
     * Index into imageIds of the image currently shown, advanced by the timer.
     */
    int count = 0;

    private Handler transparencyHandler = new Handler();
    private Handler timerHandler = new Handler();

    /**
     * True while this screen is resumed without a login, and reset in onStop.
     */
    static boolean active = false;

    Handler finishConfirmHandler = new Handler();

    private Runnable timer = new Runnable() {
        @Override
        public void run() {
            // Wraps after the last image: with four images, count goes 1, 2, 3, 0.
            ++count;
            if (count >= imageIds.size()) {
                count = 0;
            }

            slide_1.setImageResource(imageIds.get(count));
            slide_1.startAnimation(AnimationUtils.loadAnimation(PreLoginActivity.this, R.anim.anim_fade_in));
            // After 1000 ms the faded-in image is copied to the bottom view, well before the next
            // tick at 1800 ms, so each fade starts over the image just shown.
            transparencyHandler.postDelayed(transparencyTimer, 1000);

            timerHandler.postDelayed(timer, 1800);
        }
    };
    private Runnable transparencyTimer = new Runnable() {
        @Override
        public void run() {
            // Uses the same index the timer just used, so the bottom view matches the top view
            // before the top is cleared to transparent.
            slide_0.setImageResource(imageIds.get(count));
            slide_1.setImageResource(0);
            slide_1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    };

    private void updateLogo() {
        if("chinese".toLowerCase().equals("chinese".toLowerCase())){
            mLogo.setImageResource(R.drawable.img_login_gdrbi_chinese);
            mImageLoginGdr.setImageResource(R.drawable.img_login_gdr_chinese);
        }else{
            mLogo.setImageResource(R.drawable.img_login_gdrbi);
            mImageLoginGdr.setImageResource(R.drawable.img_login_gdr);
        }
    }

    public void goDirectLoginActivity() {
        Intent intent = new Intent(PreLoginActivity.this, LoginActivity.class);
        startActivityForResult(intent, 0);
    }

    public void goSimpleLogin() {
        showLoadingIndicator();
        boolean isInstalled = false;

        try {
            // Throws NameNotFoundException when that package is absent, which sends the user to
            // direct login.
            getPackageManager().getPackageInfo("com.calvoto.android", PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            isInstalled = false;
        }

        if (!isInstalled) {
            goDirectLoginActivity();

            return;
        }

        try {

            PackageInfo pInfo = getPackageManager().getPackageInfo("com.calvoto.android", 0);

            String strVersion = pInfo.versionName;

            int nRet = UtilVersion.compareVersionNameString(strVersion, "5.3.3");
            // 골프존 앱 버전이 5.3.3보다 높으면 자체로그인
            if (nRet > 0) {
                goDirectLoginActivity();
                return;
            }

            // 버전이 낮으면 메인앱 로그인
            Auth.callSimpleLoginIntent(PreLoginActivity.this, "YOUR_SIMPLE_LOGIN_API_KEY", getResources().getString(R.string.CUSTOM_SCHEME) + "://auth");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Message 1001 serves only as a 2-second marker: the first press posts it and shows the
        // toast, and a second press while it is still pending finishes with RESULT_CANCELED.
        if (!finishConfirmHandler.hasMessages(1001)) {
            finishConfirmHandler.sendEmptyMessageDelayed(1001, 2000);

            Toast.makeText(this, this.getString(R.string.press_the_back_button_one_more_time_to_exit), Toast.LENGTH_SHORT).show();
        } else {

            setResult(RESULT_CANCELED);
            finish(); // 결국 여기 탄다......2초 사이에.

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calvotoAppLoginButton:
                goSimpleLogin();
                break;

            case R.id.directLoginButton:
                goDirectLoginActivity();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pre_login);
        StatusBarUtil.setTransparent(this);

        btnSimpleLogin = findViewById(R.id.calvotoAppLoginButton);
        btnDirectLogin = findViewById(R.id.directLoginButton);

        btnSimpleLogin.setOnClickListener(this);
        btnDirectLogin.setOnClickListener(this);

        slide_0 = (ImageView) findViewById(R.id.slide_1);
        slide_1 = (ImageView) findViewById(R.id.slide_2);

        mLogo = findViewById(R.id.imgLogo);
        mImageLoginGdr = findViewById(R.id.imgLoginGdr);

        // The order of these calls sets the slideshow order; slide_0 starts on the first image,
        // and the first tick runs 1200 ms after creation.
        imageIds = new Vector<Integer>();

        imageIds.add(R.drawable.img_login_ani_01);
        imageIds.add(R.drawable.img_login_ani_02);
        imageIds.add(R.drawable.img_login_ani_03);
        imageIds.add(R.drawable.img_login_ani_04);

        slide_0.setImageResource(imageIds.get(0));

        timerHandler.postDelayed(timer, 1200);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A user who is already logged in leaves this screen at once; otherwise the screen is
        // marked active and the logos are refreshed.
        if(Auth.isLogin(this)){
            if(Auth.isLogin(this)){
                finish();
            }
        }else{
            active = true;
            updateLogo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    public void onDestroy() {
        // Removing both runnables stops the self-rescheduling timer from touching views after the
        // activity is destroyed.
        timerHandler.removeCallbacks(timer);
        transparencyHandler.removeCallbacks(transparencyTimer);
        super.onDestroy();
    }
}
