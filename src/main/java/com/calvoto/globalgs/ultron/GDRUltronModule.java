/*
 * Sets up the launch work behind the splash screen and reports when it ends. initialize registers
 * a local receiver for gzUltronOpen and queues the web-package check, adding a plugin preloader
 * and splash timer when the intro page is used. Once the module's background work finishes,
 * onPostExecute broadcasts gzSplashScreen with loadingText finish, which
 * UltronInitializeFinishReceiver turns into the tutorial launch. A gzUltronOpen broadcast instead
 * fires the pending intent carried by the current activity and then closes that activity.
 */
package com.calvoto.globalgs.ultron;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.calvoto.ultronmodule.UltronModule;
import com.calvoto.ultronmodule.launchutils.PluginPreLoader;
import com.calvoto.ultronmodule.launchutils.SplashViewTimer;

import java.util.HashMap;

public class GDRUltronModule extends UltronModule {

    boolean isUserMode;
    String target;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent)
        {
            Log.d("UltronModule", "onReceive");

            // Acts only when the current activity's class name contains Main; otherwise the
            // receiver stays registered.
            if(act.getClass().toString().contains("Main")) {
                openUltronWebView();
            }
        }
    };

    public GDRUltronModule(Activity activity, boolean useIntroPage) {
        super(activity);
        // The target field is still null here, so initialize stores the default pendingIntent.
        initialize(activity, useIntroPage, target);
    }

    private void openUltronWebView() {
        // Unregistering first makes this run at most once per registration.
        LocalBroadcastManager.getInstance(act).unregisterReceiver(mMessageReceiver);
        Log.d("UltronModule", "openUltronWebView");
        PendingIntent pendintIntent = act.getIntent().getParcelableExtra("pendingIntent");
        try {
            // A missing pendingIntent extra makes send throw, and that is only logged.
            pendintIntent.send();
        } catch (Exception e) {
            Log.d("UltronModule", e.toString());
        }

        // close the launching activity shortly after the pending intent was sent
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                act.finish();
            }
        };
        handler.sendEmptyMessageDelayed(0, 300);
    }

    public void initialize(Activity activity, boolean useIntroPage, String target) {
        act = activity;
        this.target = (target == null) ? "pendingIntent" : target;

        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver, new IntentFilter("gzUltronOpen"));
        // Each initialize call replaces the launch-item map rather than adding to an earlier one.
        launchItemThreadHashMap = new HashMap<>();
        addLaunchItemThread(new GDRWebPackageManager(act));
        if(useIntroPage) {
            Log.d("dev", "remove GccDbManager =====================================================");
            addLaunchItemThread(new PluginPreLoader(act));
            addLaunchItemThread(new SplashViewTimer());
        }
    }

    public void setActivity(Activity activity) {
        act = activity;
    }

    @Override
    protected void onPostExecute(Void result) {
        // No finish broadcast is sent when the activity is already closing.
        if (act.isFinishing()) return;

        Intent intent = new Intent("gzSplashScreen");
        intent.putExtra("loadingText", "finish");

        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
    }

}
