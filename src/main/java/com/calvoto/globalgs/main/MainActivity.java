/*
 * Sets up the home activity. On creation it starts GDRWebActivity for a result, registers itself
 * with the UltronModuleManager singleton, refreshes user data from two servers, loads video link
 * data and pushes the FCM token. User info comes back asynchronously through Retrofit and is
 * written into PreferenceUtil; the auth info request clears the stored registration id when it
 * fails. When the started activity returns with FINISH or RESULT_CANCELED, this activity finishes
 * and the process exits.
 */
package com.calvoto.globalgs.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Util.PreferenceUtil;
import com.calvoto.globalgs.component.GDRBaseActivity;
import com.calvoto.globalgs.config.GDRConstants;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.db.data.VideoLinkDataBase;
import com.calvoto.globalgs.network.GDRApiRequest;
import com.calvoto.globalgs.network.GDRApiService;
import com.calvoto.globalgs.support.FCM.GDRFirebaseInstanceIDService;
import com.calvoto.globalgs.ultron.GDRWebActivity;
import com.calvoto.globalgs.ultron.UltronModuleManager;
import com.calvoto.globalgs.user.UserInfoResult;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.GCMHelper;
import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * MainActivity
 * 홈화면 액티비티
 */
public class MainActivity extends GDRBaseActivity {

    /**
     * Result code that, like RESULT_CANCELED, makes onActivityResult end the app.
     */
    public static final int FINISH = 1000;

    /**
     * pendingIntent setting
     * 메인 액티비티가 아닌 다른 액티비티를 webView 와의 통로로 두고 싶다면 이 함수를 사용하세요
     */
    private void pendingIntentSetting(){

        Intent intent = new Intent(this, GDRWebActivity.class);

        // Uses request code 0; onActivityResult checks only the result code, never the request
        // code.
        startActivityForResult(intent, 0);
    }

    private void ultronSetting(){

        pendingIntentSetting();
        UltronModuleManager.getInstance().setActivity(this);

        GDRUserInfoSetting();
        GSUserInfoSetting();

        // VideoLinkData set
        VideoLinkDataBase.Companion.loadData( this );
    }

    void GDRUserInfoSetting() {
        GDRApiService apiService = GDRApiRequest.Builder(this).create(GDRApiService.class);
        // The request is keyed by the Auth session id and runs asynchronously, so the callback may
        // arrive after onCreate has returned.
        Call<UserInfoResult> call = apiService.userinfo(Auth.getGZSessionID(this));
        call.enqueue(new Callback<UserInfoResult>() {
            @Override
            public void onResponse(Call<UserInfoResult> call, Response<UserInfoResult> response) {
                // Each field is saved only when it is non-null, so a missing field keeps whatever
                // value preferences held before; a null body or userInfoData saves nothing.
                if(response.body() != null && response.body().userInfoData != null){
                    if(response.body().userInfoData.proCode != null) {
                        PreferenceUtil.setProcode(MainActivity.this, response.body().userInfoData.proCode);
                    }
                    if(response.body().userInfoData.affiliationStatus != null){
                        PreferenceUtil.setProStatus(MainActivity.this, response.body().userInfoData.affiliationStatus);
                    }

                    if(response.body().userInfoData.modeStatus != null){
                        PreferenceUtil.setProModeStatus(MainActivity.this, response.body().userInfoData.modeStatus);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoResult> call, Throwable t) {
                // The result of isCanceled is discarded, so a failed request leaves preferences
                // unchanged.
                call.isCanceled();
            }
        });
    }

    void GSUserInfoSetting() {
        // Runs only when Auth reports a login, since the request needs the logged-in user's lno.
        if(Auth.isLogin(this)) {

            String token = FirebaseInstanceId.getInstance().getToken();
            Auth.requestAuthInfo(this, GDRURL.BASE_LOGIN_API_PATH, Auth.getLoginUserInfo(this).lno, GCMHelper.getRegstrationID(this), "YOUR_SIMPLE_LOGIN_APP_KEY", token, GDRConstants.AUTH_TARGET, new Auth.onAuthInfoResponseResultListener(){

                @Override
                public void onAuthInfoResponseResultListener(boolean isSuccess) {
                    if (!isSuccess) {
                        // 키 재삭제
                        GCMHelper.removeRegstrationID(MainActivity.this);
                    }
                }
            });

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, boolean isAlreadyCreate) {
        // Passes true as the base class's second flag instead of forwarding isAlreadyCreate.
        super.onCreate(savedInstanceState, true);
        setContentView(R.layout.activity_main);
        ultronSetting();

        // 메인액티비티가 로드되는 시점에 FCM 등록 호출
        GDRFirebaseInstanceIDService.Companion.updateFcmTokenToServer( this );

    }


    /**
     * gzUltronOpen 로컬 브로드캐스트 전송
     */
    public void loadPage() {
        try{
            Intent intent = new Intent("gzUltronOpen");
            // Any exception is swallowed, so a failed send does nothing.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch(Exception e){
            // 무시
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == FINISH || resultCode == RESULT_CANCELED) {
            finish();
            // System.exit(0) ends the whole process, not just this activity; a web activity that
            // closes without setting a result yields RESULT_CANCELED and so triggers it.
            System.exit(0);
        }
    }
}
