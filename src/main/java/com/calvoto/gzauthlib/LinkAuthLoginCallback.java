/*
 * Handles the reply to the GZ password login started by linkAuthLoginGz. A good reply stores the
 * _GZ session ids and app mode "GZ". With a mapping key it then sends a mapping login, and
 * LinkMappingLoginCallback reads this object's fields to report that result. Errors and network
 * failures post an error LoginNotifier on the main handler without clearing stored state.
 */
package com.calvoto.gzauthlib;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.calvoto.gzauthlib.response.AuthGZLoginResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LinkAuthLoginCallback implements Callback<AuthGZLoginResult> {

    /**
     * Package-visible so LinkMappingLoginCallback can reuse the context, server type, handler and
     * listener when it reports the mapping result.
     */
    final Context context;
    final String mappingKey;
    final String serverUrl;
    final int serverType;
    final String mappingValue;
    final Handler mainHandler;
    final Auth.onAuthLoginResultListener loginListener;

    /**
     * linkAuthLoginGz passes a main-looper handler, so every notifier posted through mainHandler
     * runs on the UI thread.
     */
    LinkAuthLoginCallback(Context context, String mappingKey, String serverUrl, int serverType, String mappingValue, Handler handler, Auth.onAuthLoginResultListener loginListener) {
        this.context = context;
        this.mappingKey = mappingKey;
        this.serverUrl = serverUrl;
        this.serverType = serverType;
        this.mappingValue = mappingValue;
        this.mainHandler = handler;
        this.loginListener = loginListener;
    }

    @Override
    public void onResponse(Call<AuthGZLoginResult> call, Response<AuthGZLoginResult> response) {
        if (response.body().results == null) {
            Toast.makeText(
                    context,
                    context.getString(R.string.the_conncetion_is_bad_please_try_again_later),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        AuthGZLoginResult.Entity entity = response.body().results.data.entity;
        // Null results end the flow without notifying the listener; an empty session is a failure.
        if (entity.sessionId == null || entity.sessionId.isEmpty()) {
            // Called directly, not posted, so neither the LOGIN broadcast nor the activation page
            // follows.
            loginListener.onAuthLoginResultListener(true, "", Auth.getLoginUserInfo(context), true);
            return;
        }

        try {
            // True exactly when memberResult is 108, since 108 already satisfies the first clause.
            // The catch then sets isMemberCheckError false, so the notifier opens the
            // activate-account page.
            if ((entity.memberResult != -1 || entity.memberResult > 0) && entity.memberResult == 108) {
                throw new Auth.QuiescenceAuthException();
            }

            // A non-numeric code throws NumberFormatException and is reported with the generic
            // failure text.
            if (Integer.valueOf(response.body().results.data.code) != 1) {
                throw new Auth.CustomErrorException(response.body().results.data.codeMessage);
            }

            Auth.setGZSessionIDGZ(context, entity.sessionId);
            Auth.setMBSessionIDGZ(context, entity.mbSessionId);
            Auth.setAppMode(context, "GZ");

            // the login result is reported by the mapping login callback
            if (mappingKey != "") {
                // A null serverUrl uses the SSL builder for serverType; otherwise the SSL builder
                // is pointed at serverUrl, matching the login request.
                if (serverUrl == null) {
                    GZAuthService auth = GZAuthNetwork.getBuilderWithSSL(context, serverType).create(GZAuthService.class);
                    String gzSession = response.body().results.data.entity.sessionId;
                    auth.mappingLogin(gzSession, mappingKey, mappingValue, "wechat").enqueue(new LinkMappingLoginCallback(this));
                } else {
                    GZAuthService auth = GZAuthNetwork.getBuilderChangeBaseUrlWithSSL(context, serverUrl).create(GZAuthService.class);
                    String gzSession = response.body().results.data.entity.sessionId;
                    auth.mappingLogin(gzSession, mappingKey, mappingValue, "wechat").enqueue(new LinkMappingLoginCallback(this));
                }
            }
        } catch (Exception e) {
            // Failures leave stored state untouched and are reported to the listener.
            String errorMessage = context.getString(R.string.fail_to_login_please_try_again);
            boolean isMemberCheckError = true;
            e.printStackTrace();

            if (e instanceof Auth.CustomErrorException) {
                errorMessage = e.getMessage();
            }
            else if (e instanceof Auth.QuiescenceAuthException) {
                errorMessage = e.getMessage();
                isMemberCheckError = false;
            }
            mainHandler.post(new Auth.LoginNotifier(context, true, errorMessage, Auth.getLoginUserInfo(context), serverType, isMemberCheckError, loginListener));
        }
    }

    @Override
    public void onFailure(Call<AuthGZLoginResult> call, Throwable t) {
        Log.e("AUTH", "onFailure: " + t.toString());
        // A network failure reports the generic failure text and changes no stored state.
        mainHandler.post(new Auth.LoginNotifier(context, true, context.getString(R.string.fail_to_login_please_try_again), Auth.getLoginUserInfo(context), serverType, true, loginListener));
    }
}
