/*
 * Receives the gzSplashScreen broadcast on the splash screen and, when its loadingText extra is
 * finish, asks the splash activity to open the tutorial.
 */
package com.calvoto.globalgs.ultron;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvoto.globalgs.Splash.SplashActivity;

public class UltronInitializeFinishReceiver extends BroadcastReceiver {

    public static final String INTENT_FILTER_MESSAGE_RECEIVER = "gzSplashScreen";
    public static final String INTENT_FILTER_MESSAGE_FINISH = "finish";

    public Context context;

    public UltronInitializeFinishReceiver(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Unregisters itself on the first broadcast, whatever its loadingText, so later
            // messages are not handled.
            UltronModuleManager.getInstance().removeReceiver();
            SplashActivity ultronActivity = (SplashActivity) this.context;
            String check = intent.getStringExtra("loadingText");
            if (INTENT_FILTER_MESSAGE_FINISH.equals(check)) {
                ultronActivity.launchTutorialActivity();
            }
        } catch (Throwable t) {
            // The stored context must be a SplashActivity; a wrong type or any other error is only
            // printed.
            t.printStackTrace();
        }
    }

}
