package com.calvoto.gzauthlib;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.calvoto.gzauthlib.response.MappingLoginResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the mapping step started by LinkAuthLoginCallback. Code "0" clears the stored profile,
 * sessions and cookies and shows a toast, without notifying the listener. Any other code posts a
 * no-error notifier with the stored user. A network failure posts an error notifier.
 */
class LinkMappingLoginCallback implements Callback<MappingLoginResult> {

    final LinkAuthLoginCallback linkCallback;

    LinkMappingLoginCallback(LinkAuthLoginCallback callback) {
        this.linkCallback = callback;
    }

    @Override
    public void onResponse(Call<MappingLoginResult> call, Response<MappingLoginResult> response) {
        if (response.body().results.data.code.equals("0")) {
            Auth.removeLoginUserInfo(linkCallback.context);
            Auth.removeMBSessionID(linkCallback.context);
            Auth.removeGZSessionID(linkCallback.context);
            Toast.makeText(linkCallback.context, "Can not linking with this account", Toast.LENGTH_SHORT).show();
        } else {
            Context context = linkCallback.context;
            Auth.LoginNotifier loginNotifier = new Auth.LoginNotifier(context, false, null, Auth.getLoginUserInfo(context), linkCallback.serverType, true, linkCallback.loginListener);
            linkCallback.mainHandler.post(loginNotifier);
        }
    }

    @Override
    public void onFailure(Call<MappingLoginResult> call, Throwable t) {
        Log.e("AUTH", "onFailure: " + t.toString());
        Context context = linkCallback.context;
        linkCallback.mainHandler.post(new Auth.LoginNotifier(context, true, context.getString(R.string.fail_to_login_please_try_again), Auth.getLoginUserInfo(context), linkCallback.serverType, true, linkCallback.loginListener));
    }
}
