/*
 * Keeps one process-wide holder, created on the first getInstance call. It starts the launch
 * module on the thread-pool executor and registers the splash-finish receiver for the current
 * activity.
 */
package com.calvoto.globalgs.ultron;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

public class UltronModuleManager {

    private Activity activity;
    public static UltronModuleManager instance;
    private GDRUltronModule ultronModule;

    private UltronInitializeFinishReceiver mMessageReceiver;

    public static UltronModuleManager getInstance() {
        if(instance == null) {
            instance = new UltronModuleManager();
        }
        return instance;
    }

    public GDRUltronModule getUltronModule() { return ultronModule; }

    public void initialize(Activity activity) {
        // The module exists before setActivity runs, so setActivity takes its non-null branch
        // instead of calling back into initialize. The activity is set before registReceiver,
        // which needs it.
        ultronModule = new GDRUltronModule(activity, true);
        ultronModule.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        setActivity(activity);
        registReceiver();
    }

    public void registReceiver() {
        if(mMessageReceiver == null) {
            // The receiver is built once and keeps the activity it was first given, even after
            // later setActivity calls.
            mMessageReceiver = new UltronInitializeFinishReceiver(activity);
        }
        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver, new IntentFilter("gzSplashScreen"));
    }

    public void removeReceiver() {
        if(mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        if(ultronModule == null) {
            initialize(activity);
        } else {
            ultronModule.setActivity(activity);
        }

    }

}
