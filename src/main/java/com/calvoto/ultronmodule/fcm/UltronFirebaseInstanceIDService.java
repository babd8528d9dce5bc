/*
 * Handles Firebase instance ID token refreshes, and when the service is created it applies the
 * app's locale and makes sure the push notification channel exists on Android O and later. On a
 * token refresh it does nothing unless stored auth info with a session id is present. Otherwise it
 * calls AuthManager's authInfo and then broadcasts ACTION_UPDATE_TOKEN to report that the update
 * ran.
 */
package com.calvoto.ultronmodule.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import com.calvoto.ultronmodule.LocaleManager;
import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.auth.AuthManager;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.net.ConnectException;

public class UltronFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Creates the channel only when no channel with that id exists yet, so running onCreate again
     * never overwrites an existing channel's settings. Below API 26 there are no channels and
     * nothing happens.
     */
    private void registNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.channel_id);
            String channelName = getString(R.string.channel_name);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (mNotificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableLights(true);
                mChannel.setLightColor(0xFFFF00FF);
                mChannel.enableVibration(true);//진동
                mChannel.setVibrationPattern(new long[]{800, 800});
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocaleManager localeManager = new LocaleManager(this);
        // Runs before registNotificationChannel, so the channel name string is read after the
        // locale has been applied.
        localeManager.setLocale(this);

        registNotificationChannel();
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        AuthManager authManager = AuthManager.getInstance(this);
        // Without stored auth info or a session id there is nothing to update, so the refresh is
        // ignored.
        if (authManager.getAuthInfo() == null || authManager.getAuthInfo().getSessionId() == null) {
            return;
        }
        try {
            AuthManager.getInstance(UltronFirebaseInstanceIDService.this).authInfo(this);

            // Reached only if authInfo returned without a ConnectException; when the connection
            // fails the broadcast is skipped and nothing else happens.
            Intent registrationComplete = new Intent();
            registrationComplete.setAction("ACTION_UPDATE_TOKEN");
            getApplicationContext().sendBroadcast(registrationComplete);

        } catch (ConnectException e) {
            // 인터넷 연결이 안될 경우
        }

    }
}
